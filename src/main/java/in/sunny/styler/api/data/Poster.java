/*
 * Represents a post by a user with photos, attached solutions, content, watch counts, a post date
 * and a state, built from a JSON object or a Parcel. The JSON constructor builds nested
 * UserBaseInfo, Photo and Solution objects, each Solution in turn building its Shop; the Parcel
 * path reads the user as a Serializable and the two lists with their element class loaders, in the
 * order writeToParcel writes them.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import in.sunny.styler.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poster implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PosterCreator();
    private long posterId;
    private UserBaseInfo user;
    private int watcher;
    private int watched;
    private ArrayList photos;
    private String content;
    private ArrayList solutions;
    private long postdate;
    private int state;

    public Poster(Parcel parcel) {
        this.posterId = parcel.readLong();
        this.content = parcel.readString();
        this.user = (UserBaseInfo) parcel.readSerializable();
        this.watcher = parcel.readInt();
        this.watched = parcel.readInt();
        this.photos = parcel.readArrayList(Photo.class.getClassLoader());
        this.solutions = parcel.readArrayList(Solution.class.getClassLoader());
        this.postdate = parcel.readLong();
        this.state = parcel.readInt();
    }

    /**
     * posterId defaults to 0; user, photos, solutions, postdate and state stay null or 0 when
     * their keys are absent or JSON null. The solutions come from the singular key "solution".
     */
    public Poster(JSONObject jsonObject) throws JSONException {
        this.posterId = jsonObject.optLong("posterId");
        if (!jsonObject.isNull("user")) {
            this.user = new UserBaseInfo(jsonObject.optJSONObject("user"));
        }
        JSONArray array;
        int i;
        if (!jsonObject.isNull("photos")) {
            // getJSONArray throws JSONException when the value exists but is not an array, which
            // ends the whole constructor; each element is cast to JSONObject before a Photo is
            // built.
            array = jsonObject.getJSONArray("photos");
            this.photos = new ArrayList(array.length());
            for (i = 0; i < array.length(); i++) {
                this.photos.add(new Photo((JSONObject) array.opt(i)));
            }
        }
        if (!jsonObject.isNull("solution")) {
            array = jsonObject.getJSONArray("solution");
            this.solutions = new ArrayList(array.length());
            for (i = 0; i < array.length(); i++) {
                this.solutions.add(new Solution((JSONObject) array.opt(i)));
            }
        }
        this.content = jsonObject.optString("content");
        if (this.content == null || "null".equals(this.content)) {
            this.content = "";
        }
        this.watcher = jsonObject.optInt("watcher", 0);
        this.watched = jsonObject.optInt("watched", 0);
        if (!jsonObject.isNull("postdate")) {
            // The date text becomes a long through AppHelper.parseDateTime; without the key
            // postdate stays 0.
            this.postdate = AppHelper.parseDateTime(jsonObject.optString("postdate"));
        }
        if (!jsonObject.isNull("state")) {
            // getInt is used here, so a state that cannot be read as an int throws JSONException
            // instead of defaulting to 0.
            this.state = jsonObject.getInt("state");
        }
    }

    public int getWatcher() {
        return this.watcher;
    }

    /**
     * The watcher count follows: it counts the session user's own watch too.
     */
    public void setWatched(int watched) {
        // Shifts watcher by the change in watched: with watcher 10 and watched 0, setWatched(1)
        // gives 11, and a later setWatched(0) returns it to 10.
        this.watcher += watched - this.watched;
        this.watched = watched;
    }

    public int getWatched() {
        return this.watched;
    }

    public long getPosterId() {
        return this.posterId;
    }

    public String getContent() {
        return this.content;
    }

    public int describeContents() {
        return 0;
    }

    public UserBaseInfo getUser() {
        return this.user;
    }

    public ArrayList<Photo> getPhotos() {
        return this.photos;
    }

    public ArrayList<Solution> getSolutions() {
        return this.solutions;
    }

    public long getPostdate() {
        return this.postdate;
    }

    /**
     * Order must mirror the Parcel constructor: id, content, user, both counts, photos, solutions,
     * date, state.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.posterId);
        parcel.writeString(this.content);
        parcel.writeSerializable(this.user);
        parcel.writeInt(this.watcher);
        parcel.writeInt(this.watched);
        parcel.writeList(this.photos);
        parcel.writeList(this.solutions);
        parcel.writeLong(this.postdate);
        parcel.writeInt(this.state);
    }
}
