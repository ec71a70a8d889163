/*
 * Wraps a FileTreeSource so it can drive both a for-each loop and try-with-resources, passing
 * iteration and closing straight to the source.
 */
package app.storage;

import java.io.Closeable;
import java.util.Iterator;

import app.files.FileTreeSource;

public final class StorageFileIterable implements Iterable, Closeable {
    public final FileTreeSource source;

    public StorageFileIterable(FileTreeSource fileTreeSource) {
        this.source = fileTreeSource;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        this.source.close();
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return this.source.iterator();
    }
}
