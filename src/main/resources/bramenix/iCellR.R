## iCellR body. iCellRFlowCalc writes a header before it defining sampleFile, outputFolder,
## resultFile, runID, workflow ("3D", "ML" or "DE"), seqgeq, parameterNames, opts, catParTwo,
## popHash and popHashTwo.

# option value as text, default when missing
opt <- function(name, default = "") {
    v <- opts[[name]]
    if (is.null(v) || is.na(v) || v == "") default else v
}

# "[name]" (SeqGeq) -> "name"; "[]" -> ""
bare <- function(x) sub("^\\[(.*)\\]$", "\\1", trimws(as.character(x)))

# a column of the sample
column <- function(name) {
    if (!name %in% names(dat)) stop("Parameter '", name, "' is not in the exported data.")
    dat[[name]]
}

num <- function(name) {
    x <- column(name)
    if (!is.numeric(x)) stop("Parameter '", name, "' is not numeric.")
    x
}

outFile <- function(name) file.path(outDir, name)

writeK <- function(name, k) writeLines(as.character(k), outFile(paste0(name, "_", runID)))

## ---------- 3D plot ----------
run3D <- function() {
    suppressPackageStartupMessages({ library(plotly); library(htmlwidgets) })
    axes <- c(bare(opt("fParX")), bare(opt("fParY")), bare(opt("fParZ")))
    if (any(axes == "")) stop("Choose parameters for the X, Y and Z axes.")
    d <- data.frame(x = num(axes[1]), y = num(axes[2]), z = num(axes[3]))
    args <- list(d, x = ~x, y = ~y, z = ~z, type = "scatter3d", mode = "markers",
                 marker = list(size = 3))
    colBy <- bare(opt("catPar00"))
    if (colBy != "") {
        d$colour <- factor(column(colBy))
        args$color <- ~colour
        args$colors <- grDevices::hcl.colors(max(2, nlevels(d$colour)), "Dark 3")
    }
    hoverBy <- bare(opt("catPar01"))
    if (hoverBy != "") {
        d$hover <- paste0(hoverBy, ": ", column(hoverBy))
        args$text <- ~hover
    }
    sizeBy <- bare(opt("catPar02"))
    if (sizeBy != "") {
        v <- num(sizeBy)
        r <- range(v, na.rm = TRUE)
        # marker diameters from 2 to 12
        d$size <- if (all(is.finite(r)) && diff(r) > 0) 2 + 10 * (v - r[1]) / diff(r) else 5
        d$size[is.na(d$size)] <- 2
        # plotly's own size mapping, unlike marker$size, is split with the colour groups;
        # sizes = the range keeps the diameters computed here
        args$size <- ~size
        args$sizes <- range(d$size)
        args$marker <- list(sizemode = "diameter")
    }
    args[[1]] <- d
    p <- do.call(plot_ly, args)
    scene <- list(xaxis = list(title = axes[1]), yaxis = list(title = axes[2]),
                  zaxis = list(title = axes[3]))
    if (tolower(opt("useDarkTheme", "false")) == "true") {
        ax <- list(color = "white", gridcolor = "grey30")
        scene <- list(bgcolor = "black", xaxis = c(scene$xaxis, ax), yaxis = c(scene$yaxis, ax),
                      zaxis = c(scene$zaxis, ax))
        p <- layout(p, paper_bgcolor = "black", font = list(color = "white"))
    }
    p <- layout(p, scene = scene, title = paste("iCellR", runID))
    html <- outFile(paste0("3D_FensaZa_Run-", runID, ".html"))
    # the bundled plotly.js throws on these mode-bar buttons in a figure with only a 3-D scene
    p$x$config$modeBarButtonsToAdd <- NULL
    htmlwidgets::saveWidget(p, html, selfcontained = FALSE, libdir = outFile("lib"))
    html
}

## ---------- machine learning ----------

# k nearest neighbours of every row (self excluded), computed a block of rows at a time
knn <- function(X, k) {
    n <- nrow(X)
    sq <- rowSums(X^2)
    nn <- matrix(0L, n, k)
    block <- max(1L, floor(1e7 / n))
    for (s in seq(1, n, by = block)) {
        rows <- s:min(n, s + block - 1)
        d <- outer(sq[rows], sq, "+") - 2 * tcrossprod(X[rows, , drop = FALSE], X)
        d[cbind(seq_along(rows), rows)] <- Inf
        nn[rows, ] <- t(matrix(vapply(seq_along(rows), function(i) {
            r <- d[i, ]
            cand <- which(r <= sort.int(r, partial = k)[k])
            cand[order(r[cand])][1:k]
        }, integer(k)), nrow = k))
    }
    nn
}

runML <- function() {
    suppressPackageStartupMessages(library(igraph))
    set.seed(1)
    pars <- setdiff(unique(bare(parameterNames)), c("CellId", ""))
    if (!length(pars)) stop("Choose parameters for the analysis.")
    X <- vapply(pars, num, numeric(nrow(dat)))
    X <- matrix(X, nrow = nrow(dat), dimnames = list(NULL, pars))
    X <- X[, apply(X, 2, function(v) isTRUE(sd(v, na.rm = TRUE) > 0)), drop = FALSE]
    if (!ncol(X)) stop("All selected parameters are constant.")
    X <- scale(X)
    X[is.na(X)] <- 0
    n <- nrow(X)
    flag <- function(name) toupper(opt(name, "FALSE")) == "TRUE"
    out <- data.frame(row.names = seq_len(n))
    if (flag("doPCA")) {
        pc <- prcomp(X, center = FALSE, rank. = min(10, ncol(X)))$x
        for (i in seq_len(min(3, ncol(pc)))) out[[paste0("PC", i, "_", runID)]] <- pc[, i]
        X <- pc
    }
    if (flag("doKNETL") || flag("doClustering")) {
        if (n < 3) stop("Too few events for the network (", n, ").")
        k <- suppressWarnings(as.integer(opt("ZOOMer", "10")))
        if (is.na(k) || k < 1) k <- 10L
        k <- min(k, n - 1L)
        nn <- knn(X, k)
        g <- simplify(make_graph(rbind(rep(seq_len(n), k), as.vector(nn)), n = n, directed = FALSE))
        if (flag("doKNETL")) {
            xy <- layout_with_fr(g)
            out[[paste0("KNetL1_", runID)]] <- xy[, 1]
            out[[paste0("KNetL2_", runID)]] <- xy[, 2]
        }
        if (flag("doClustering")) {
            m <- membership(cluster_louvain(g))
            sizes <- table(m)
            byDecreasingSize <- as.integer(names(sizes))[order(-as.vector(sizes))]
            out[[paste0("iClust_", runID)]] <- match(m, byDecreasingSize)
            writeK("Estimated_k", length(sizes))
        }
    }
    if (!ncol(out)) stop("Nothing to compute: choose PCA, KNetL or iClust (tSNE is not available).")
    if (seqgeq) {
        out <- cbind(CellId = column("CellId"), out)
        file <- outFile(paste0("iCellR_Clust_", runID, ".csv"))
    } else {
        file <- outFile(paste0("iCellR_Clust_", runID, ".R"))
    }
    write.csv(out, file, row.names = FALSE, quote = FALSE)
    file
}

## ---------- differential expression ----------

# Up and Down genes of events a against events b (logical masks)
deGenes <- function(vals, a, b, minFC, maxQ) {
    none <- data.frame(gene = character(0), fc = numeric(0), q = numeric(0))
    if (sum(a) < 2 || sum(b) < 2) return(list(Up = none, Down = none))
    res <- vapply(vals, function(x) {
        xa <- x[a]; xb <- x[b]
        p <- if (length(unique(c(xa, xb))) < 2) NA else
            tryCatch(kruskal.test(list(xa, xb))$p.value, error = function(e) NA)
        c(mean(xa) / mean(xb), p)
    }, numeric(2))
    fc <- res[1, ]
    q <- p.adjust(res[2, ], "BH")
    ok <- !is.na(fc) & !is.na(q) & q <= maxQ
    pick <- function(sel, decreasing) {
        g <- data.frame(gene = names(vals)[sel], fc = fc[sel], q = q[sel])
        g[order(g$fc, decreasing = decreasing), ]
    }
    list(Up = pick(ok & fc >= minFC, TRUE), Down = pick(ok & fc <= 1 / minFC, FALSE))
}

# 6 significant digits; infinite fold changes as Java writes them
num2text <- function(x) ifelse(is.infinite(x), ifelse(x > 0, "Infinity", "-Infinity"), as.character(signif(x, 6)))

# gene sets in the CSV format read by FileParameterSetCollection
writeSets <- function(file, sets, descriptions) {
    name <- sub("\\.csv$", "", basename(file))
    lines <- c("[GeneSetCollection]", paste0("$GeneSetCollectionName,", name), "")
    for (s in names(sets)) {
        g <- sets[[s]]
        lines <- c(lines, "[GeneSet]", paste0("$GeneSetName,", s),
                   paste0("$GeneSetDescription,", gsub(",", ";", descriptions[[s]])), "",
                   "[Genes],FC,qValue",
                   if (nrow(g)) paste(g$gene, num2text(g$fc), num2text(g$q), sep = ","), "")
    }
    writeLines(lines, file)
    file
}

# population name of a category value, when the plug-in sent one
popName <- function(hash, v) {
    nm <- if (length(hash)) hash[as.character(v)] else NA
    if (is.na(nm)) as.character(v) else paste0(v, " (", nm, ")")
}

categories <- function(name) {
    v <- column(name)
    if (is.numeric(v)) v <- round(v)
    v
}

runDE <- function() {
    cp <- bare(opt("catPar"))
    cp2 <- bare(catParTwo)
    if (cp == "") stop("Choose a category parameter for the clusters.")
    minFC <- as.numeric(opt("fFC", "1.2"))
    maxQ <- as.numeric(opt("fQVal", "0.05"))
    if (is.na(minFC) || minFC <= 0 || is.na(maxQ)) stop("Invalid fold change or q-value threshold.")
    pars <- setdiff(unique(bare(parameterNames)), c("CellId", cp, cp2, ""))
    if (!length(pars)) stop("Choose parameters for the analysis.")
    vals <- lapply(setNames(pars, pars), num)
    cl <- categories(cp)
    clusters <- sort(unique(cl[!is.na(cl)]))
    writeK("Estimated_k", length(clusters))
    cpFile <- gsub("\\[|\\]", "", cp)
    rule <- function(dir) paste0("FC ", if (dir == "Up") ">= " else "<= 1/", minFC, " and q <= ", maxQ)
    files <- character(0)
    if (cp2 == "") {
        de <- lapply(clusters, function(cv) deGenes(vals, cl %in% cv, !is.na(cl) & cl != cv, minFC, maxQ))
        for (dir in c("Up", "Down")) {
            sets <- setNames(lapply(de, `[[`, dir), as.character(clusters))
            desc <- lapply(setNames(clusters, clusters), function(cv)
                paste(dir, "in", cp, popName(popHash, cv), "vs. the rest:", rule(dir)))
            files <- c(files, writeSets(outFile(paste0("iCellR_DE_", cpFile, "_", dir, ".csv")), sets, desc))
        }
    } else {
        cond <- categories(cp2)
        conds <- sort(unique(cond[!is.na(cond)]))
        writeK("Estimated_conditionNumber", length(conds))
        for (cv in clusters) {
            inC <- cl %in% cv
            sets <- list(); desc <- list()
            for (dv in conds) {
                de <- deGenes(vals, inC & cond %in% dv, inC & !is.na(cond) & cond != dv, minFC, maxQ)
                for (dir in c("Up", "Down")) {
                    s <- paste0(dv, "_", dir)
                    sets[[s]] <- de[[dir]]
                    desc[[s]] <- paste0(paste(dir, "in", cp2, popName(popHashTwo, dv), "vs. the other",
                                              cp2, "values within", cp, popName(popHash, cv)), ": ", rule(dir))
                }
            }
            file <- outFile(paste0("iCellR_DE_", cpFile, "-", cv, "_", gsub("\\[|\\]", "", cp2), "_both.csv"))
            files <- c(files, writeSets(file, sets, desc))
        }
    }
    files
}

## ---------- run ----------
tryCatch({
    outDir <- normalizePath(outputFolder, mustWork = FALSE)
    dir.create(outDir, showWarnings = FALSE, recursive = TRUE)
    dat <- read.csv(sampleFile, check.names = FALSE)
    if (!nrow(dat)) stop("The exported data has no events.")
    files <- switch(workflow, "3D" = run3D(), "ML" = runML(), "DE" = runDE(),
                    stop("Unknown workflow '", workflow, "'."))
    writeLines(c(paste("iCellR run", runID), paste("workflow:", workflow),
                 paste("events:", nrow(dat)), "files:", files), resultFile)
    writeLines(c("workflow\trunID\tstatus", paste(workflow, runID, "done", sep = "\t")),
               file.path(outDir, "fin.tsv"))
}, error = function(e) {
    writeLines(conditionMessage(e), paste0(resultFile, "_err.txt"))
    quit(save = "no", status = 1)
})
