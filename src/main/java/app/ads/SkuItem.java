package app.ads;

/** One product id the billing service checks for an owned purchase. */
public final class SkuItem
{
	public final String sku;

	public SkuItem(String sku)
	{
		this.sku = sku;
	}
}
