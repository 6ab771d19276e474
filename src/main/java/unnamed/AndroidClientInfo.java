/*
 * Immutable value object holding twelve descriptors of an Android device, its locale and carrier,
 * and the application build. It also provides field-by-field equality, a hash and a readable dump.
 * equals and hashCode dereference every field, so all twelve must be non-null for them to work.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfoBase {
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final String locale;
    public final String country;
    public final String carrier;
    public final String applicationBuild;

    public AndroidClientInfo(Integer sdkVersion, String model, String hardware, String device, String product, String osBuild, String manufacturer, String fingerprint, String locale, String country, String carrier, String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.carrier = carrier;
        this.applicationBuild = applicationBuild;
    }

    /**
     * Equality holds when all twelve fields match pairwise through equals, in declaration order,
     * stopping at the first mismatch. A null field in this object raises a NullPointerException
     * instead of returning false.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof ClientInfoBase) {
            ClientInfoBase info = (ClientInfoBase) other;
            if (this.sdkVersion.equals(((AndroidClientInfo) info).sdkVersion) && this.model.equals(((AndroidClientInfo) info).model) && this.hardware.equals(((AndroidClientInfo) info).hardware) && this.device.equals(((AndroidClientInfo) info).device) && this.product.equals(((AndroidClientInfo) info).product) && this.osBuild.equals(((AndroidClientInfo) info).osBuild) && this.manufacturer.equals(((AndroidClientInfo) info).manufacturer) && this.fingerprint.equals(((AndroidClientInfo) info).fingerprint) && this.locale.equals(((AndroidClientInfo) info).locale) && this.country.equals(((AndroidClientInfo) info).country) && this.carrier.equals(((AndroidClientInfo) info).carrier) && this.applicationBuild.equals(((AndroidClientInfo) info).applicationBuild)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Folds the fields in declaration order. The seed is sdkVersion.hashCode() ^ 1000003; for each
     * later field, the running value is multiplied by 1000003 and that field's hash is XORed in,
     * with int overflow wrapping. Example: sdkVersion 0 gives the seed 1000003, and model's hash
     * is then XORed into 1000003 * 1000003 wrapped to int.
     */
    @Override
    public final int hashCode() {
        return (((((((((((this.sdkVersion.hashCode() ^ 1000003) * 1000003 ^ this.model.hashCode()) * 1000003 ^ this.hardware.hashCode()) * 1000003 ^ this.device.hashCode()) * 1000003 ^ this.product.hashCode()) * 1000003 ^ this.osBuild.hashCode()) * 1000003 ^ this.manufacturer.hashCode()) * 1000003 ^ this.fingerprint.hashCode()) * 1000003 ^ this.locale.hashCode()) * 1000003 ^ this.country.hashCode()) * 1000003 ^ this.carrier.hashCode()) * 1000003 ^ this.applicationBuild.hashCode();
    }

    /**
     * Builds a brace-delimited field=value list in declaration order, and null fields print as
     * null through StringBuilder.append. The applicationBuild value and the closing brace are
     * handed to TextFieldHelper.appendToString to finish the text.
     */
    @Override
    public final String toString() {
        StringBuilder builder = (new StringBuilder("AndroidClientInfo{sdkVersion=")).append(this.sdkVersion).append(", model=").append(this.model).append(", hardware=").append(this.hardware).append(", device=").append(this.device).append(", product=").append(this.product).append(", osBuild=").append(this.osBuild).append(", manufacturer=").append(this.manufacturer).append(", fingerprint=").append(this.fingerprint).append(", locale=").append(this.locale).append(", country=");
        String value = this.country;
        builder = builder.append(value).append("").append(this.carrier).append(", applicationBuild=");
        value = this.applicationBuild;
        return TextFieldHelper.appendToString(builder, value, "}");
    }
}
