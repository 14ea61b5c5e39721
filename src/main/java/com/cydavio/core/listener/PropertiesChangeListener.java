package com.cydavio.core.listener;

import java.util.List;

/**
 * Told when the recent songs / drumkits history changes.
 */
public interface PropertiesChangeListener {

	void historyChanged(List<String> songHistory, List<String> drumkitHistory);
}
