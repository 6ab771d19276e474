package unnamed;

/**
 * The feature types.
 */
public enum GenAiFeatureType
{
    /** The feature type is unknown. */
    UNKNOWN,
    /** The base feature type. */
    BASE,
    /** The translation feature type. */
    TRANSLATE,
    /** The entity extraction feature type. */
    ENTITY_EXTRACTION,
    /** The custom feature type. */
    CUSTOM,
    /** The digital ink feature type. */
    DIGITAL_INK,
    /** The digital ink segmentation feature type. */
    DIGITAL_INK_SEGMENTATION,
    /** The toxicity detection feature type. */
    TOXICITY_DETECTION,
    /** The image captioning feature type. */
    IMAGE_CAPTIONING
}
