/*
 * Transform that subtracts offsetX from y, then delegates to path; x and z pass unchanged. For
 * example, y=5 and offsetX=2 passes y=3.
 */
package unnamed;

public final class OffsetPath extends TransformBase {
	public final PointTransform path;
	public final float offsetX;
	
	public OffsetPath(PointTransform path, float offsetX) {
		super(0);
		this.path = path;
		this.offsetX = offsetX;
	}
	
	@Override
	public boolean isTransformed() {
		return true;
	}
	
	@Override
	public void transformPoint(float x, float y, float z, PointConsumer consumer) {
		final float offsetX = y - this.offsetX;
		this.path.transformPoint(x, offsetX, z, consumer);
	}
}
