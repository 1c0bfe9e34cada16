/*
 * Holds the app-wide header and locking layouts as one static instance, parsed with Gson from the
 * raw JSON resource conf_parameters. loadFromRaw must run first, or getParameters returns null.
 * Header is an NFCIOModel that carries a model id, a serial number and a lock flag.
 */
package us.cyvinia.dpd.gavazzi;

import android.os.Parcel;

import java.io.IOException;
import java.io.InputStream;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.NFCIOModel;

public class Parameters {

    private static Parameters parameters;

    private FieldBlock header;
    public FieldBlock getHeader() {
        return header;
    }

    private FieldBlock locking;
    public FieldBlock getLocking() {return locking; }


    @Override
    public String toString() {
        return "Parameters{" +
                ", header=" + header +
                ", locking=" + locking +
                '}';
    }

    public static Parameters getParameters() {
        return parameters;
    }

    /**
     * Reads the whole resource into a buffer sized by available() and decodes it with the platform
     * default charset. An IOException is only printed, so parsing still runs on whatever the
     * buffer holds.
     */
    public static void loadFromRaw() {
        InputStream is = DPD.getContext().getResources().openRawResource(R.raw.conf_parameters);

        byte[] buffer = new byte[0];
        try {
            buffer = new byte[is.available()];
            is.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String text = new String(buffer);

        // Replaces any previously loaded instance, and every caller of getParameters sees the new
        // one.
        parameters = DPD.getGson().fromJson(text, Parameters.class);
    }

    public static class Header extends NFCIOModel {

        private int modelId;
        private String serialNumber;
        private int isLocked;

        public Header(){}

        public Header(int modelId, String serialNumber) {
            this.modelId = modelId;
            this.serialNumber = serialNumber;
        }

        public int getModelId() {
            return modelId;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setModelId(int modelId) {
            this.modelId = modelId;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public int getIsLocked() {
            return isLocked;
        }

        public void setIsLocked(int isLocked) {
            this.isLocked = isLocked;
        }

        @Override
        public String toString() {
            return "Header{" +
                    "modelId=" + modelId +
                    ", serialNumber='" + serialNumber + '\'' +
                    ", isLocked=" + isLocked +
                    '}';
        }

        /**
         * isLocked is left out, so two headers that differ only in lock state are equal. hashCode
         * uses the same two fields, which keeps equal headers hashing alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Header header = (Header) o;

            if (modelId != header.modelId) return false;
            return !(serialNumber != null ? !serialNumber.equals(header.serialNumber) : header.serialNumber != null);

        }

        @Override
        public int hashCode() {
            int result = modelId;
            result = 31 * result + (serialNumber != null ? serialNumber.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        /**
         * Key names that match the Header field names.
         */
        public static class Field {
            public static final String MODEL_ID = "modelId";
            public static final String SERIAL_NUMBER = "serialNumber";
        }

        /**
         * Known values that isLocked is compared against.
         */
        public static class IsLocked {
            public static final int LOCKED = -193;
            public static final int UNLOCKED = 48;
        }
    }

}
