/*
 * Adapts a named user to the Spyglass Mentionable interface so it can be offered as a mention
 * suggestion. The suggestion id is the numeric id and the suggestion text is the name. imageLink
 * and displayName are carried along for callers. Parceling writes only the name, which the Parcel
 * constructor reads back.
 */
package cc.bridenex.pregnancycalc.db.tables;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.linkedin.android.spyglass.mentions.Mentionable;

public class User implements Mentionable {

    private final String mName;
    private int id;
    private String imageLink;
    public CharSequence displayName;

    public User(String name, int id, String imageLink, CharSequence displayName) {
        mName = name;
        this.id=id;
        this.imageLink = imageLink;
        this.displayName = displayName;
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        return id;
    }

    public String getImageLink(){
        return imageLink;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return mName;
    }

    @NonNull
    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // Only FULL mode shows the name; every other display mode yields empty text.
        String outString;
        switch (mode) {
            case FULL:
                outString = mName;
                break;
            default:
                outString = "";
        }
        return outString;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

    /**
     * Rebuilds users through User(Parcel), so after a round trip the id is 0 and imageLink and
     * displayName are null.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public User(Parcel in) {
        mName = in.readString();
    }

}
