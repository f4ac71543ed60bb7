/*
 * Holds only a File. open makes no system call and checks nothing, so a missing file shows up only
 * when the path is later read.
 */
package android.os;

import java.io.File;

/**
 * Names an open file by its path; PDFBox opens the file itself.
 */
public final class ParcelFileDescriptor {
    public static final int MODE_READ_ONLY = 0x10000000;

    private final File file;

    private ParcelFileDescriptor(File file) {
        this.file = file;
    }

    /**
     * Only reading is done through it, so the mode is not kept.
     */
    public static ParcelFileDescriptor open(File file, int mode) {
        return new ParcelFileDescriptor(file);
    }

    public File file() {
        return file;
    }
}
