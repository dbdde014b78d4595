// Stands in for ZBar's Symbol: one decoded barcode.
package net.sourceforge.zbar;

public class Symbol {
	final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
