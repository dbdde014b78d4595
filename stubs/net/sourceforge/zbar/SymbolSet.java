// Stands in for ZBar's SymbolSet: the symbols of the last scan.
package net.sourceforge.zbar;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

public class SymbolSet extends AbstractCollection<Symbol> {
	final ArrayList<Symbol> symbols = new ArrayList<Symbol>();

	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}

	public int size() {
		return symbols.size();
	}
}
