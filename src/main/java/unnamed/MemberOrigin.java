/*
 * The two origins a member can have: declared directly or inherited.
 */
package unnamed;

public enum MemberOrigin
{
    DECLARED, 
    INHERITED;
}
