/*
 * Holds one command exchange as three int properties, command, status and payload, which the
 * inherited NFC code fills and reads through the int setters and getters. The nested classes list
 * the command and status codes as constants. Equality and hashing cover all three values, and the
 * Parcel constructor and writeToParcel move them in the same order.
 */
package us.cyvinia.dpd.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NfcCmd extends NFCIOModel {

    private int command;
    private int status;
    private int payload;

    public NfcCmd()
    {
    }

    public void setPayload(int payload)
    {
        this.payload = payload;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getCommand() {
        return command;
    }

    public int getPayload() {
        return payload;
    }

    /**
     * Command codes as constants; nothing in this class checks that command holds one of them.
     */
    public static class Commands
    {
        public final static int LOCK = 0x0F;
        public final static int UNLOCK = 0xFF;
        public final static int LOAD_PARAMETERS = 0xF0;
        public final static int ENABLE_REALTIME = 0xF1;
    }

    public static class Status
    {
        public final static int ERROR = 0xA0;
        public final static int OK = 0x0A;
        public final static int LOCKED = -193;
        public final static int ALREADY_LOCKED = 0xA0;
        public final static int UNLOCKED = 0x30;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NfcCmd nfcCmd = (NfcCmd) o;

        return command == nfcCmd.command && status == nfcCmd.status && payload == nfcCmd.payload;
    }

    /**
     * For example, LOAD_PARAMETERS (240) with status OK (10) and payload 0 gives 240 * 31 + 10 + 0
     * = 7450. Status and payload are added without weighting, so swapping them gives the same
     * hash.
     */
    @Override
    public int hashCode() {
        return command * 31 + status + payload;
    }

    @Override
    public String toString() {
        return "NfcCmd {" +
                "command=" + command +
                ", status=" + status +
                ", payload=" + payload +
                '}';
    }

    /**
     * Reads command, status and payload in the order writeToParcel writes them.
     */
    protected NfcCmd(Parcel in) {
        command = in.readInt();
        status = in.readInt();
        payload = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(command);
        dest.writeInt(status);
        dest.writeInt(payload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NfcCmd> CREATOR = new Parcelable.Creator<NfcCmd>() {
        @Override
        public NfcCmd createFromParcel(Parcel in) {
            return new NfcCmd(in);
        }

        @Override
        public NfcCmd[] newArray(int size) {
            return new NfcCmd[size];
        }
    };
}
