// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.usersandgroups.api.user;

/**
 * Knows the user of the current thread. Sign-in is not rebuilt: the host sets the account.
 */
public class UserManager
{
    private static final UserManager INSTANCE = new UserManager();

    private final ThreadLocal<UserAccount> current = new ThreadLocal<>();

    /**
     * Returns the user manager.
     * @return the manager
     */
    public static UserManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns the account of the user of the current thread.
     * @return the account, or null if no user is signed in
     */
    public UserAccount getCurrentUserAccount()
    {
        return current.get();
    }

    /**
     * Sets the user of the current thread.
     * @param account the account, or null for none
     */
    public void setCurrentUserAccount( UserAccount account )
    {
        current.set( account );
    }
}
