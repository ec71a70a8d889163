/*
 * Holds three age limits in milliseconds as an immutable value: a maximum age for writing to a
 * file, and a minimum and a maximum age for reading one. equals, hashCode and toString all use
 * those three fields. toString and hashCode also fold in a file size of 1048576 and a folder size
 * of 10485760, which have no field and are the same for every instance.
 */
package app.storage;

public final class FileStorageConfiguration {
    public final long maxFileAgeForWriteMillis;
    public final long minFileAgeForReadMillis;
    public final long maxFileAgeForReadMillis;

    public FileStorageConfiguration(long maxFileAgeForWriteMillis, long minFileAgeForReadMillis, long maxFileAgeForReadMillis) {
        this.maxFileAgeForWriteMillis = maxFileAgeForWriteMillis;
        this.minFileAgeForReadMillis = minFileAgeForReadMillis;
        this.maxFileAgeForReadMillis = maxFileAgeForReadMillis;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FileStorageConfiguration) {
            FileStorageConfiguration fileStorageConfiguration = (FileStorageConfiguration) obj;
            // Only the three ages are compared, because the fixed sizes can never differ between
            // instances.
            if (this.maxFileAgeForWriteMillis == fileStorageConfiguration.maxFileAgeForWriteMillis && this.minFileAgeForReadMillis == fileStorageConfiguration.minFileAgeForReadMillis && this.maxFileAgeForReadMillis == fileStorageConfiguration.maxFileAgeForReadMillis) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by xoring its high and low 32 bits, then mixed in by
        // multiplying by 1000003 before the xor. The starting value 0xf4243 is 1000003 itself.
        long maxWriteAge = this.maxFileAgeForWriteMillis;
        long minReadAge = this.minFileAgeForReadMillis;
        long maxReadAge = this.maxFileAgeForReadMillis;
        // 0x100000 and 0xa00000 are the hashes of the fixed maxFileSize and maxFolderSize
        return (((((int) (maxWriteAge ^ maxWriteAge >>> 32) ^ 0xf4243) * 1000003 ^ (int) (minReadAge ^ minReadAge >>> 32)) * 1000003 ^ (int) (maxReadAge >>> 32 ^ maxReadAge))
                * 1000003 ^ 0x100000) * 1000003 ^ 0xa00000;
    }

    @Override
    public final String toString() {
        return "FileStorageConfiguration{maxFileAgeForWriteMillis=" + this.maxFileAgeForWriteMillis + ", minFileAgeForReadMillis=" + this.minFileAgeForReadMillis + ", maxFileAgeForReadMillis=" + this.maxFileAgeForReadMillis + ", maxFileSize=1048576, maxFolderSize=10485760}";
    }
}
