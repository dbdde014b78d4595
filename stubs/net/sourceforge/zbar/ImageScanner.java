// Stands in for ZBar's ImageScanner: the frame's grey plane is decoded by ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {
	final MultiFormatReader reader = new MultiFormatReader();
	SymbolSet results = new SymbolSet();

	// Returns the number of symbols found.
	public int scanImage(Image image) {
		results = new SymbolSet();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0, image.width, image.height, false);
		try {
			results.symbols.add(new Symbol(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
		} catch (ReaderException e) {
			// nothing found
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
