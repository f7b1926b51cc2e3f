/*
 * Holds one editor image: its local Uri, network URL, match string and pixel size. The class is
 * Serializable, but the Uri field is transient. writeObject and readObject therefore store the Uri
 * as a string after the default fields and parse it back afterwards. Both methods must use the
 * same order, and null must survive the round trip as null.
 */
package io.github.sydelor.richeditor;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 图片信息;
 *
 */

public class EditImage implements Serializable {

    /**
     * Left out of default serialization; writeObject stores its string form instead.
     */
    private transient Uri locUri;
    private String netUrl;

    private String matchString; 	//匹配字符串

    private int width;
    private int height;

    public Uri getLocUri() {
        return locUri;
    }

    public void setLocUri(Uri locUri) {
        this.locUri = locUri;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getMatchString() {
        return matchString;
    }

    public void setMatchString(String matchString) {
        this.matchString = matchString;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after defaultWriteObject; readObject reads the values back in this same order.
        out.writeObject(locUri == null ? null : locUri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        // A null string restores a null Uri; any other string is rebuilt with Uri.parse.
        locUri = uri == null ? null : Uri.parse(uri);
    }

    @Override
    public String toString() {
        return "EditImage{" +
                "locUri=" + locUri +
                ", netUrl='" + netUrl + '\'' +
                ", matchString='" + matchString + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
