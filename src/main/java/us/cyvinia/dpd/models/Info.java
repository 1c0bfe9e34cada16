/*
 * Holds a configuration's project name and description. An Info is built in one of three ways:
 * getDefault for a new configuration, fromJSON through the app's Gson instance, or the Parcel
 * constructor. validate checks only the project name, so the description may be left empty.
 */
package us.cyvinia.dpd.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;

public class Info extends ValidableModel implements Parcelable {

    public static final String INFO = "INFO";

    private String projectName;

    private String description;

    public Info(String projectName, String description) {
        this.projectName = projectName;
        this.description = description;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "Info{" +
                "projectName='" + projectName + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Compares both fields in a null-safe way. hashCode combines the same two fields as 31 times
     * the name hash plus the description hash, with a null field counting as 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Info info = (Info) o;

        if (projectName != null ? !projectName.equals(info.projectName) : info.projectName != null)
            return false;
        return !(description != null ? !description.equals(info.description) : info.description != null);

    }

    @Override
    public int hashCode() {
        int result = projectName != null ? projectName.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    @Override
    public void validate(Configuration configuration) {
        super.validate(configuration);
        validatePresence(Field.PROJECT_NAME, getProjectName());
    }

    /**
     * Gson maps JSON keys to fields by name, so stored keys must match projectName and description
     * as listed in Field. A null jsonObject throws NullPointerException at toString.
     */
    public static Info fromJSON(JSONObject jsonObject) {
        return DPD.getGson().fromJson(jsonObject.toString(), Info.class);
    }

    /**
     * Names the new configuration after the number already in the shared list. With 2 saved, the
     * name is the configuration string resource followed by " 3". With 3 saved and then one
     * deleted, the next default repeats " 3".
     */
    public static Info getDefault() {
        int numConfigurations =  Configuration.getConfigurations().size();
        String defaultName = DPD.getContext().getString(R.string.configuration) + " " + (numConfigurations + 1);
        return new Info(defaultName, "");
    }

    public class Field {
        public static final String PROJECT_NAME = "projectName";
        public static final String DESCRIPTION = "description";
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected Info(Parcel in) {
        this.projectName = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.projectName);
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Info(source);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
