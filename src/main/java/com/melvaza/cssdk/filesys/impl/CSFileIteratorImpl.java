package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSRuntimeException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSDir;
import com.melvaza.cssdk.filesys.CSSortKey;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSFilesAndNumFilesPair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Iterates the files of a directory that match a kind filter and a name pattern, fetching 100
 * entries per server call. With recursion the subdirectories follow, depth first, each after the
 * entries of its parent. offset entries are skipped and at most maxElts (-1: all) are returned.
 * totalSize is the number of matching entries of the directories listed so far.
 */
public class CSFileIteratorImpl extends CSIterator {

    private static Log LOGGER = LogFactory.getLog(CSFileIteratorImpl.class);

    private static final int BATCH_SIZE = 100;

    private RuntimeContext context;
    private int fileTypes;
    private CSSortKey[] sortKeys;
    private String nameRegex;
    private boolean recurse;
    private LinkedList<String> dirs = new LinkedList<String>();
    private String dir = null;
    private int dirIndex = 0;
    private boolean dirDone = true;
    private int firstStart;
    private int skip;
    private int left;
    private CSFileData[] batch = null;
    private int batchIndex = 0;

    CSFileIteratorImpl(RuntimeContext context, String dirVPath, int fileTypes, CSSortKey[] sortKeys,
                       int regexFileTypes, String nameRegex, int offset, int maxElts, boolean recurse)
            throws CSException {
        // A negative offset or a limit below -1 is rejected before any server call.
        if (offset < 0 || maxElts < -1)
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
        this.context = context;
        this.fileTypes = fileTypes;
        this.sortKeys = sortKeys;
        this.nameRegex = nameRegex;
        this.recurse = recurse;
        this.left = maxElts;
        // Without recursion the server skips the offset; with it the entries are skipped here.
        this.firstStart = recurse ? 0 : offset;
        this.skip = recurse ? offset : 0;
        dirs.add(dirVPath);
        // regexFileTypes selects version points; the directory listing call has no such filter.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("CSFileIteratorImpl for " + dirVPath + " offset " + offset + " maxElts " + maxElts
                    + " recurse " + recurse + " regexFileTypes " + regexFileTypes);
        }
        load();
    }

    /** Fetches batches until an entry is ready; false when every directory is listed. */
    private boolean load() throws CSException {
        while (batch == null || batchIndex >= batch.length) {
            boolean newDir = dirDone;
            if (newDir) {
                if (dirs.isEmpty())
                    return false;
                dir = dirs.removeFirst();
                dirIndex = firstStart;
                firstStart = 0;
                if (recurse) {
                    List<String> subDirs = new ArrayList<String>();
                    CSFileData[] all = context.filesys.getDirectoryContents(context.csContext, dir);
                    for (int i = 0; all != null && i < all.length; i++) {
                        if (all[i] != null && all[i].getKind() == CSDir.KIND)
                            subDirs.add(all[i].getVpath());
                    }
                    dirs.addAll(0, subDirs);
                }
            }
            // Arguments: count limit, sort keys, starting offset, name pattern, kind filter.
            CSFilesAndNumFilesPair pair = context.filesys.getDirectoryContentsBatch(context.csContext, dir,
                    BATCH_SIZE, sortKeys, dirIndex, nameRegex, fileTypes);
            batch = pair.getFiles() == null ? new CSFileData[0] : pair.getFiles();
            batchIndex = 0;
            if (newDir)
                totalSize += pair.getNumFiles();
            dirIndex += batch.length;
            dirDone = batch.length == 0 || dirIndex >= pair.getNumFiles();
        }
        return true;
    }

    public boolean hasNext() {
        try {
            while (left != 0 && load()) {
                if (skip == 0)
                    return true;
                skip--;
                batchIndex++;
            }
            return false;
        } catch (CSException e) {
            // hasNext cannot throw checked exceptions, so the fetch failure is wrapped.
            CSRuntimeException n = new CSRuntimeException();
            n.setRootCause(e);
            throw n;
        }
    }

    public Object next() {
        if (!hasNext())
            throw new NoSuchElementException();
        if (left > 0)
            left--;
        return FileSysUtils.makeFileObject(context, batch[batchIndex++]);
    }
}
