/*
 * Abstract base combining FutureBase with RoleNode, adding no members.
 */
package unnamed;

public abstract class BaseRoleNode extends FutureBase implements RoleNode {
   public BaseRoleNode() {
   }
}
