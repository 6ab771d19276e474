/*
 * Holds fixed int arrays of attribute ids as public static fields. The class is abstract and
 * declares nothing else. The values in each array are in ascending numeric order.
 */
package unnamed;

public abstract class AttributeIds {
   public static final int[] attrIdsA = new int[]{16843534, 2130969668};
   /**
    * Every value in attrIdsB also appears in attrIdsL and attrIdsM, in the same relative order.
    */
   public static final int[] attrIdsB = new int[]{16843247, 16843248, 16843249, 2130969008, 2130969783, 2130969784};
   public static final int[] attrIdsC = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969001, 2130969002, 2130969003, 2130969007, 2130969551, 2130969606};
   /**
    * attrIdsD holds only the last element of attrIdsE.
    */
   public static final int[] attrIdsD = new int[]{2130970005};
   public static final int[] attrIdsE = new int[]{16842930, 16843256, 2130969067, 2130969068, 2130970005};
   /**
    * attrIdsF repeats attrIdsE without its final element, which is attrIdsD's single value.
    */
   public static final int[] attrIdsF = new int[]{16842930, 16843256, 2130969067, 2130969068};
   public static final int[] attrIdsG = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968625, 2130968627, 2130968995, 2130968998, 2130969052, 2130969054, 2130969184, 2130969217, 2130969223, 2130969256, 2130969289, 2130969303, 2130969566, 2130969594, 2130969667, 2130969696, 2130969718, 2130969782, 2130969937, 2130970028};
   public static final int[] attrIdsH = new int[]{16842994, 16843049, 16843050, 2130968626};
   public static final int[] attrIdsI = new int[]{16843239, 2130969249, 2130969567};
   public static final int[] attrIdsJ = new int[]{16843039, 16843040, 2130969468, 2130969473};
   public static final int[] attrIdsK = new int[]{16842994, 16843062, 2130968620, 2130969480, 2130969664, 2130969705, 2130970001};
   public static final int[] attrIdsL = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130969008, 2130969783, 2130969784, 2130969791, 2130969792};
   /**
    * attrIdsM holds the same ten values as attrIdsL but is a separate array object, so writing
    * into one leaves the other unchanged.
    */
   public static final int[] attrIdsM = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130969008, 2130969783, 2130969784, 2130969791, 2130969792};
}
