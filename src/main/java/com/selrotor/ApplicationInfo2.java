/*
 * Holds a checked record of one installed application: its package, name, version, install and
 * update times, and system, home and active flags. The constructor rejects a null package or one
 * the static validator refuses, and replaces a null name or version with an empty string.
 * Instances serialize their eight fields in a fixed order and expose them through getters and
 * through a string-keyed map from toMap. The map keys and the constructor's error messages all
 * come from decodeString, which reads the shared static charTable and xorKey; equals and hashCode
 * compare and mix the same eight fields.
 */
package com.selrotor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ApplicationInfo2 implements IAppInfo, Serializable {

    private String packageName;
    private String appName;
    private String appVersion;
    private long installedTimestamp;
    private long lastUpdateTimestamp;
    private boolean systemApplication;
    private boolean homeApplication;
    private boolean active;
    /**
     * A single list created once in the static block and placed in every map from toMap, so all
     * maps refer to this same instance.
     */
    private static final List extraPermissions;
    private static final Predicate packageValidator;
    private static char[] charTable = new char[]{};
    /**
     * Set only in the static block; decodeString multiplies it by each character position.
     */
    private static long xorKey;

    static {
        xorKey = 4583229859554002116L;
        extraPermissions = new ArrayList(0);
        packageValidator = new PatternChecker();
    }

    ApplicationInfo2(final String packageName,
                     final String appName,
                     final String appVersion,
                     final long installedTimestamp,
                     final long lastUpdateTimestamp,
                     final boolean systemApplication) throws NullPointerException, IllegalArgumentException {

        // The null check runs before the validator, so the validator never receives null.
        if (packageName == null) {
            throw new NullPointerException(decodeString(0, '\0', 26).intern());
        }

        if (!packageValidator.accepts(packageName)) {
            throw new IllegalArgumentException(decodeString(26, '\0', 26).intern() + packageName);
        }

        this.packageName = packageName;
        // Only the constructor applies these defaults; readObject can restore null names and
        // versions, which is why equals and hashCode check for null.
        this.appName = appName != null ? appName : "";
        this.appVersion = appVersion != null ? appVersion : "";
        this.installedTimestamp = installedTimestamp;
        this.lastUpdateTimestamp = lastUpdateTimestamp;
        this.systemApplication = systemApplication;
        homeApplication = false;
        active = true;
    }

    /**
     * Fields must be read in exactly the order writeObject writes them, or the values land in the
     * wrong fields. Restored values skip the constructor's null and validator checks.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        packageName = (String) in.readObject();
        appName = (String) in.readObject();
        appVersion = (String) in.readObject();
        installedTimestamp = in.readLong();
        lastUpdateTimestamp = in.readLong();
        systemApplication = in.readBoolean();
        homeApplication = in.readBoolean();
        active = in.readBoolean();
    }

    /**
     * This order is the stream format that readObject depends on.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.writeObject(packageName);
        out.writeObject(appName);
        out.writeObject(appVersion);
        out.writeLong(installedTimestamp);
        out.writeLong(lastUpdateTimestamp);
        out.writeBoolean(systemApplication);
        out.writeBoolean(homeApplication);
        out.writeBoolean(active);
    }

    // Decodes an obfuscated string stored in charTable starting at index.
    private static String decodeString(int index, char modifier, int length) {
        char[] chars = new char[length];

        for (int i = 0; i < length; i++) {
            // Character i is charTable[index + i] XOR (i * xorKey) XOR modifier, cut to its low 16
            // bits by the char cast. For i = 0 the key term is zero, so with modifier '\0' the
            // first character is the stored one unchanged.
            chars[i] = (char) ((int) (charTable[index + i] ^ i * xorKey ^ modifier));
        }

        return new String(chars);
    }

    @Override
    public final Map<String, Object> toMap() {
        // Keys are rebuilt and interned on every call. Their slices follow one another without
        // overlap: 52+9=61, 61+3=64, … 98+2=100. The constructor's messages use 0–26 and 26–52.
        Map<String, Object> map = new HashMap();
        map.put(decodeString(52, '\u365e', 9).intern(), getAppName());
        map.put(decodeString(61, '\ued83', 3).intern(), getPackage());
        map.put(decodeString(64, '\0', 1).intern(), getAppVersion());
        map.put(decodeString(65, '\uc478', 4).intern(), isHomeApplication());
        map.put(decodeString(69, '\0', 6).intern(), getInstalledTimestamp());
        map.put(decodeString(75, '\0', 6).intern(), getLastUpdateTimestamp());
        map.put(decodeString(81, '\0', 6).intern(), isSystemApplication());
        map.put(decodeString(87, '\u0611', 11).intern(), extraPermissions);
        // Unlike the other flags, which box to Boolean, active is stored as an Integer 1 or 0.
        map.put(decodeString(98, '\ue556', 2).intern(), active ? 1 : 0);
        return map;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ApplicationInfo2 that = (ApplicationInfo2) o;

            if (this.installedTimestamp != that.installedTimestamp) {
                return false;
            }
            if (this.lastUpdateTimestamp != that.lastUpdateTimestamp) {
                return false;
            }
            if (this.systemApplication != that.systemApplication) {
                return false;
            }
            if (this.homeApplication != that.homeApplication) {
                return false;
            }
            if (this.active != that.active) {
                return false;
            }

            if (this.packageName != null) {
                if (!this.packageName.equals(that.packageName)) {
                    return false;
                }
            } else if (that.packageName != null) {
                return false;
            }

            if (this.appName != null) {
                if (!this.appName.equals(that.appName)) {
                    return false;
                }
            } else if (that.appName != null) {
                return false;
            }

            if (this.appVersion != null) {
                return this.appVersion.equals(that.appVersion);
            }
            return that.appVersion == null;
        } else {
            return false;
        }
    }

    @Override
    public final String getAppName() {
        return this.appName;
    }

    @Override
    public final String getAppVersion() {
        return this.appVersion;
    }

    @Override
    public final long getInstalledTimestamp() {
        return this.installedTimestamp;
    }

    @Override
    public final long getLastUpdateTimestamp() {
        return this.lastUpdateTimestamp;
    }

    @Override
    public final String getPackage() {
        return this.packageName;
    }

    @Override
    public final int hashCode() {
        // Uses the same eight fields as equals, so equal objects hash alike. Each long is folded
        // to an int by XORing its high and low 32 bits.
        int result = this.packageName != null ? this.packageName.hashCode() : 0;
        result = result * 31 + (this.appName != null ? this.appName.hashCode() : 0);
        result = result * 31 + (this.appVersion != null ? this.appVersion.hashCode() : 0);
        result = result * 31 + (int) (this.installedTimestamp ^ this.installedTimestamp >>> 32);
        result = result * 31 + (int) (this.lastUpdateTimestamp ^ this.lastUpdateTimestamp >>> 32);
        result = result * 31 + (this.systemApplication ? 1 : 0);
        result = result * 31 + (this.homeApplication ? 1 : 0);
        result = result * 31 + (this.active ? 1 : 0);
        return result;
    }

    @Override
    public final boolean isHomeApplication() {
        return this.homeApplication;
    }

    @Override
    public final boolean isSystemApplication() {
        return this.systemApplication;
    }

    /**
     * Changing active changes equals and hashCode, so remove an instance held as a hash key before
     * calling this, and add it back afterwards.
     */
    public final void setActive(final boolean active) {
        this.active = active;
    }
}
