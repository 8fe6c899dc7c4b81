/*
 * Stores a single token that can be read, replaced or cleared.
 */
package app.store;

public interface TokenHolder {
    void clear();

    String getToken();

    void setToken(String token);
}
