/*
 * Holds a three-part reference made of a host, a document id and an attachment name. Scripts can
 * read and write each part through the annotated getters and setters, and toString renders the
 * object as JSON with the app's shared Gson. Instances come from the script constructor, the
 * three-argument constructor or fromMap.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.custom.WeltaliaApp;

import java.io.Serializable;
import java.util.Map;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

public class AttachmentReference implements Serializable {

    public String host = "";
    public String docid = "";
    public String attachment = "";

    /**
     * The script-facing constructor leaves all three fields as empty strings.
     */
    @JSConstructor
    public AttachmentReference() {
    }

    public AttachmentReference(String host, String docid, String attachment) {
        this.host = host;
        this.docid = docid;
        this.attachment = attachment;
    }

    /**
     * A missing key gives a null field, not "", because Map.get returns null for absent keys. A
     * value that is not a String throws ClassCastException.
     */
    public static AttachmentReference fromMap(Map map) {
        return new AttachmentReference((String) map.get("host"), (String) map.get("docid"), (String) map.get("attachment"));
    }

    @Override
    public String toString() {
        return WeltaliaApp.getGson().toJson(this);
    }

    @JSGetter
    public String getHost() {
        return host;
    }

    @JSSetter
    public void setHost(String host) {
        this.host = host;
    }

    @JSGetter
    public String getDocid() {
        return docid;
    }

    @JSSetter
    public void setDocid(String docid) {
        this.docid = docid;
    }

    @JSGetter
    public String getAttachment() {
        return attachment;
    }

    @JSSetter
    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
