/*
 * Holds the product id, name and extension of a paid order; MZSDK.goMzPay fills it from the
 * PayParams and passes it to the pay listener.
 */
package com.evletix.mzsdk;

/**
 * The result of a successful pay.
 */
public class PayResult {
	private String productID;
	private String productName;
	private String extension;

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}
}
