import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * JComboBox model that allows dynamic content.
 * <br>
 * Subclasses fill the model list; listeners are notified when the selection changes.
 */
public class DynamicComboBoxModel extends AbstractListModel implements ComboBoxModel {

	/**
	 * Subclasses rebuild this list and then fire a contents change themselves.
	 */
	protected List model = new LinkedList(); 

	protected Object selectedObject = null; 

	public int getSize() {
		return model.size();
	}

	public Object getElementAt(int index) {
		return model.get(index);
	}

	public Object getSelectedItem() {
		return selectedObject;
	}

	public void setSelectedItem(Object item) {
		// A change event fires only when the selection actually changes. The indices -1, -1 mark
		// the whole list as changed.
		if ((selectedObject != null && !selectedObject.equals(item)) || (selectedObject == null && item != null)) {
			selectedObject = item;
			fireContentsChanged(this, -1, -1);
		}
	}
}
