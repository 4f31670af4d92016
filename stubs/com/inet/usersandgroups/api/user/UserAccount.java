// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.usersandgroups.api.user;

/**
 * A user's account.
 */
public class UserAccount
{
    private final String id;

    /**
     * Creates the account.
     * @param id the id of the user
     */
    public UserAccount( String id )
    {
        this.id = id;
    }

    /**
     * Returns the id of the user.
     * @return the id
     */
    public String getID()
    {
        return id;
    }
}
