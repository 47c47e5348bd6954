// Stand-in for Fabric Transfer API's Storage.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.Collections;

public interface Storage<T> extends Iterable<T> {

	/** Holds nothing and takes nothing. */
	static <T> Storage<T> empty() {
		return Collections::emptyIterator;
	}
}
