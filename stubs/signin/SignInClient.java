/* Plain stand-in for the provider's sign-in service (not rebuilt here): no network. It answers from
 * accounts.json beside it, with the codes that LoginFragment.showLoginError maps. */
package signin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;
import java.util.UUID;

public class SignInClient {
    public static class Answer {
        public int code;
        public String session;
        public JSONObject service;
        public JSONObject user;
    }

    private final JSONObject accounts;
    public String session;

    public SignInClient() {
        try (Scanner in = new Scanner(SignInClient.class.getResourceAsStream("accounts.json"), "UTF-8")) {
            accounts = new JSONObject(in.useDelimiter("\\A").next());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs in a user name with its password, or a device id with none: 0 signed in, -11 no such
     * account, -10 wrong password, -12 disabled or expired (the account is still described).
     */
    public Answer login(String name, String password) {
        Answer answer = new Answer();
        answer.service = accounts.optJSONObject("service");
        JSONArray users = accounts.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString("user_name").equals(name)) {
                answer.user = users.optJSONObject(i);
            }
        }
        if (answer.user == null) {
            answer.code = -11;
        } else if (password != null && !password.equals(answer.user.optString("password"))) {
            answer.code = -10;
        } else if (answer.user.optInt("user_status") == 0
                || answer.user.optLong("EndTime") > 0 && answer.user.optLong("EndTime") < System.currentTimeMillis()) {
            answer.code = -12;
        } else {
            session = answer.session = UUID.randomUUID().toString();
        }
        return answer;
    }

    /** Forgets the session. */
    public void reset() {
        session = null;
    }
}
