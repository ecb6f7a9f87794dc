package se.datadosen.util;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the jAlbum host's bean binder: calls the bean's setter for each property and turns
 * the text into the setter's parameter type with the JDK's property editors.
 */
public class BeanBinder {
  public static void setProperties(Object bean, Properties props) throws BeanBinderException {
    Iterator i = props.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry e = (Map.Entry) i.next();
      String name = (String) e.getKey();
      try {
        PropertyDescriptor property = findProperty(bean, name);
        PropertyEditor editor = PropertyEditorManager.findEditor(property.getPropertyType());
        editor.setAsText(String.valueOf(e.getValue()).trim());
        property.getWriteMethod().invoke(bean, new Object[] { editor.getValue() });
      } catch (Exception ex) {
        throw new BeanBinderException("Can not set '" + name + "' of " + bean.getClass().getName(), ex);
      }
    }
  }

  private static PropertyDescriptor findProperty(Object bean, String name) throws Exception {
    PropertyDescriptor[] properties = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
    for (int i = 0; i < properties.length; i++) {
      if (properties[i].getName().equals(name) && properties[i].getWriteMethod() != null) return properties[i];
    }
    throw new NoSuchMethodException("No setter for '" + name + "'");
  }
}
