/*
 * One class whose constructors fill the same three fields in different ways: from an XML state
 * element's styled attributes, from a view, from two ints and a value, as a node with 256 child
 * slots, or from an int and a bit count. As a ViewTransitionListener it acts only in visitIndexed,
 * where target must be a boolean array. The other visit methods do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public final class ConstraintAttributesParser implements ViewTransitionListener {
    public final Object target;
    public int layoutId;
    public int resourceId;
    public ConstraintSetApplier constraintSet;

    /**
     * Attribute 0 sets layoutId and attribute 1 sets resourceId. When the resource at attribute 1
     * is a layout, it is inflated and its constraints are cloned into constraintSet, so that
     * layout's root must be a ConstraintLayout.
     */
    public ConstraintAttributesParser(Context context, XmlResourceParser parser) {
        this.target = new ArrayList<>();
        // -1 stands for no resource until attribute 1 supplies one.
        this.resourceId = -1;
        TypedArray typedArray = context.obtainStyledAttributes(Xml.asAttributeSet(parser), ConstraintStyleables.state);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int key = typedArray.getIndex(i);
            if (key == 0) {
                this.layoutId = typedArray.getResourceId(key, this.layoutId);
            } else if (key == 1) {
                int id = typedArray.getResourceId(key, this.resourceId);
                this.resourceId = id;
                String typeName = context.getResources().getResourceTypeName(id);
                context.getResources().getResourceName(id);
                if ("layout".equals(typeName)) {
                    this.constraintSet = new ConstraintSetApplier();
                    this.constraintSet.cloneFrom((ConstraintLayout) LayoutInflater.from(context).inflate(id, null));
                }
            }
        }
        // The TypedArray goes back to the system pool and must not be read after this call.
        typedArray.recycle();
    }

    @Override
    public void visitLeaf(LeafNode node) {
    }

    @Override
    public void visitBranch(BranchNode node) {
    }

    @Override
    public void visitIndexed(IndexedNode node) {
        // Only nodes of kind code 3 are checked. For example, layoutId 10, resourceId 4 and index
        // 2 expect position 8.
        if (node.kind.code == 3) {
            int index = ((IndexedPayload) node.payload).index;
            boolean[] result = (boolean[]) this.target;
            // Stays true only while every index matches its expected offset.
            result[0] = result[0] && this.layoutId - this.resourceId + index == node.position.index;
        }
    }

    @Override
    public void visitRoot(RootNode node) {
    }

    public ConstraintAttributesParser(View view) {
        this.target = view;
    }

    public ConstraintAttributesParser(int first, int second, Object value) {
        this.target = value;
        this.layoutId = first;
        this.resourceId = second;
    }

    // Inner node with 256 child slots.
    public ConstraintAttributesParser() {
        this.target = new ConstraintAttributesParser[256];
        this.layoutId = 0;
        this.resourceId = 0;
    }

    public ConstraintAttributesParser(int first, int bits) {
        this.target = null;
        this.layoutId = first;
        // For example, bits 13 gives 13 & 7 = 5, and bits 16 gives 0, which is stored as 8.
        int lowBits = bits & 7;
        // A zero low-bit count stands for a full byte.
        this.resourceId = lowBits == 0 ? 8 : lowBits;
    }
}
