/*
 * Models the login reply, with Gson mapping its JSON keys to fields through SerializedName. It
 * also checks a typed password against the PBKDF2 salt, iteration count and derived key carried in
 * that reply. toString serializes the whole object back to JSON with the app's shared Gson.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LoginResponse implements Serializable {

    /**
     * The field is static and mutable, so one value is shared by every instance across the whole
     * process. Nothing in this class reads or writes it.
     */
    public static String CURRENT_PASSWORD;

    @SerializedName("name")
    private String name;


    @SerializedName("roles")
    private List<String> roles;

    @SerializedName("pass")
    private String pass;

    /**
     * From here on, field names differ from the JSON keys: for example, mydb fills userDatabaseUrl
     * and bulk_api fills bulkImportUrl. The getters follow the field names, except getApiUrl.
     */
    @SerializedName("mydb")
    private String userDatabaseUrl;

    @SerializedName("api")
    private String userApiUrl;

    @SerializedName("env")
    private String environment;

    @SerializedName("iterations")
    private int iterations;

    @SerializedName("salt")
    private String salt;

    @SerializedName("derived_key")
    private String derivedKey;

    @SerializedName("bulk_api")
    private String bulkImportUrl;

    @SerializedName("options")
    private Map<String, Object> options;

    @SerializedName("db_url_map")
    private Map<String, String> dbUrlMap;

    public LoginResponse() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getUserDatabaseUrl() {
        return userDatabaseUrl;
    }

    public void setUserDatabaseUrl(String userDatabaseUrl) {
        this.userDatabaseUrl = userDatabaseUrl;
    }

    public String getApiUrl() {
        return userApiUrl;
    }

    public void setApiUrl(String userApiUrl) {
        this.userApiUrl = userApiUrl;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getDerivedKey() {
        return derivedKey;
    }

    public void setDerivedKey(String derivedKey) {
        this.derivedKey = derivedKey;
    }

    public String getBulkImportUrl() {
        return bulkImportUrl;
    }

    public void setBulkImportUrl(String bulkImportUrl) {
        this.bulkImportUrl = bulkImportUrl;
    }

    public Map<String, String> getDbUrlMap() {
        return dbUrlMap;
    }

    /**
     * Derives a key from the password using the reply's salt and iteration count, passing
     * derivedKey.length() * 4 as the key size. That is four bits per character, as in hex, so a
     * 64-character key requests 256. The comparison ignores case, so upper- and lower-case hex
     * digits match. A null derivedKey throws NullPointerException.
     */
    public boolean isPasswordValid(String password) {
        return StringUtils.pbkdf2(password, salt, iterations, derivedKey.length() * 4).equalsIgnoreCase(derivedKey);
    }

    @Override
    public String toString() {
        return WeltaliaApp.getGson().toJson(this);
    }

}
