/* Stand-in for the maker's HTTP client bundle: the authentication kinds of a request. */
package io.toro.coder.httpclient.request.auth;

public abstract class AbstractAuth {

    public enum AuthType {
        NONE, BASIC, INTEGRATE_SESSION
    }

    public abstract AuthType getType();

    /** User name and password sent as HTTP basic authentication. */
    public static class Basic extends AbstractAuth {

        private String username = "";
        private String password = "";

        @Override
        public AuthType getType() {
            return AuthType.BASIC;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    /** The session id of a user logged in to an Integrate instance. */
    public static class IntegrateSession extends AbstractAuth {

        private String sessionId = "";

        @Override
        public AuthType getType() {
            return AuthType.INTEGRATE_SESSION;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
