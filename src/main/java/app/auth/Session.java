/*
 * Holds the session id from the latest successful sign-in, set by Spark.signIn.
 */
package app.auth;

public class Session {
    public static String sessionId;
}
