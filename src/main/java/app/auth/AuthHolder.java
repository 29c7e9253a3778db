/*
 * Keeps the account data from the latest successful sign-in in one static field that Spark.signIn
 * replaces each time; readers must expect null before the first success.
 */
package app.auth;

import org.json.JSONObject;

/** What the sign-in service said of the signed-in account and its service. */
public class AuthHolder {
    public static AuthInfo authInfo;

    public static class AuthInfo {
        public Service service = new Service();
        public User user = new User();

        /**
         * Copies fields with org.json's opt getters, so a missing field gives a default instead of
         * an exception, but both objects must be non-null; the service type is read from the user
         * object.
         */
        public AuthInfo(JSONObject service, JSONObject user) {
            this.service.name = service.optString("name");
            this.service.reseller = service.optString("reseller");
            this.service.telephone = service.optString("telephone");
            this.service.website = service.optString("website");
            this.service.type = user.optInt("type");
            this.user.user_name = user.optString("user_name");
            this.user.user_status = user.optInt("user_status");
            this.user.EndTime = user.optLong("EndTime");
        }
    }

    public static class Service {
        public String name;
        public String reseller;
        public String telephone;
        public String website;
        public int type;
    }

    public static class User {
        public String user_name;
        public int user_status;
        public long EndTime;
    }
}
