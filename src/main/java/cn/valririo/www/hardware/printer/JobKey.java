/*
 * Value key that pairs a print job class with a flags word, with equality and hash code defined
 * over both fields, so two keys with the same class and flags match as map or set keys.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.printer.oject.PrintJob;

import java.util.Objects;

public final class JobKey {
    public Class<? extends PrintJob> printJobClass;
    public long flags;

    public JobKey() {
    }

    @Override
    public final boolean equals(Object obj) {
        // Requires the exact JobKey class rather than instanceof.
        if (obj == null || obj.getClass() != JobKey.class) {
            return false;
        }
        JobKey other = (JobKey) obj;
        // Class objects are compared by identity, which is enough because a class has one Class
        // object per loader.
        return this.printJobClass == other.printJobClass && this.flags == other.flags;
    }

    @Override
    public final int hashCode() {
        // Agrees with equals; a null class hashes as zero.
        return Objects.hash(printJobClass, flags);
    }

    public JobKey(Class<? extends PrintJob> printJobClass, long flags) {
        this.printJobClass = printJobClass;
        this.flags = flags;
    }

    @Override
    public final String toString() {
        return "SupportPrintType:" + printJobClass + "-" + flags;
    }
}
