/*
 * Holds the key/value settings of one filter from a frame definition and turns them into a
 * configured filter instance. createFilter loads the class named by the "class" key and binds each
 * ordinary setting once. Settings whose value is a $style token are set aside instead. For each
 * image the caller resets the dynamic values, supplies those the need* methods report, and then
 * calls applyDynamicAttributes, which binds only values that changed since the last binding.
 */
import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import se.datadosen.jalbum.JAFilter;
import se.datadosen.util.BeanBinder;
import se.datadosen.util.BeanBinderException;
import se.datadosen.util.Colors;

public class BPPFilterProperties extends Properties {
  private static final String KEY_FILTER_CLASS = "class";
  /**
   * Values equal to one of these tokens are not bound at creation; they are resolved per image
   * from the style sheet.
   */
  public static final String STYLE_BACKGROUND_FILE = "$styleBackgroundFile";
  private static final String STYLE_BACKGROUND_COLOR = "$styleBackgroundColor";
  private static final String STYLE_NEGATIVE_BACKGROUND_COLOR = "$styleNegativeBackgroundColor";
  private static final String STYLE_FOREGROUND_COLOR = "$styleForegroundColor";
  private static final String STYLE_NEGATIVE_FOREGROUND_COLOR = "$styleNegativeForegroundColor";
  public static final String FILTER_BACKGROUND_FILE_ATTRIBUTE_NAME = "bgFile";
  
  private String name;
  /**
   * Created once by createFilter and reused afterwards; it stays null until then, or when no class
   * is named.
   */
  private JAFilter filter = null;
  /**
   * Maps a filter property name to its $style token. It stays null when the filter uses no token,
   * which turns applyDynamicAttributes and the need* checks into no-ops.
   */
  private Properties dynamicProps = null;
  /**
   * Last value bound for each dynamic property, used to skip rebinding a value that has not
   * changed.
   */
  private Properties oldPropValues = null;
  private String backgroundFile = null;
  private String backgroundColor = null;
  private String foregroundColor = null;
  
  public BPPFilterProperties(String name) {
    this.name = name;
  }
  
  public String getName() {
    return name;
  }
  
  public JAFilter createFilter() throws ClassNotFoundException, IllegalAccessException, InstantiationException, BeanBinderException {
    String className;
    
    // Repeated calls return the same instance without binding the static settings again.
    if (filter != null)
      return filter;
    
    className = getProperty(KEY_FILTER_CLASS);
    
    if (className == null || className.trim().equals(""))
      return null;
    
    // Loaded through this class's loader and built with the no-argument constructor; the cast
    // fails if the class is not a JAFilter.
    filter = (JAFilter)getClass().getClassLoader().loadClass(className).newInstance();
    
    Iterator i = entrySet().iterator();
    Properties props = new Properties();
    
    while (i.hasNext()) {
      Map.Entry e = (Map.Entry)i.next();
      
      if (e.getValue() != null) {
        // The 'class' key names the filter type and is never bound as a filter property.
        if (e.getKey().equals(KEY_FILTER_CLASS)) {
          continue;
        }
        
        if (e.getValue().equals(STYLE_BACKGROUND_FILE) || e.getValue().equals(STYLE_BACKGROUND_COLOR) || e.getValue().equals(STYLE_FOREGROUND_COLOR) || e.getValue().equals(STYLE_NEGATIVE_BACKGROUND_COLOR) || e.getValue().equals(STYLE_NEGATIVE_FOREGROUND_COLOR)) {
          if (dynamicProps == null) {
            dynamicProps = new Properties();
            oldPropValues = new Properties();
          }
          
          dynamicProps.put(e.getKey(), e.getValue());
          continue;
        }
      }
      
      props.put(e.getKey(), e.getValue());
    }
      
    BeanBinder.setProperties(filter, props);
    
    return filter;
  }
  
  public JAFilter getFilter() {
    return filter;
  }
  
  public void resetDynamicAttributes() {
    backgroundColor = null;
    backgroundFile = null;
    foregroundColor = null;
  }
  
  public void applyDynamicAttributes() throws BeanBinderException {
    if (dynamicProps == null) return;
    
    Properties props = new Properties();
    Iterator i = dynamicProps.entrySet().iterator();
    
    while (i.hasNext()) {
      Map.Entry e = (Map.Entry)i.next();
      
      Object value = null;
      
      if (e.getValue().equals(STYLE_BACKGROUND_COLOR)) {
        value = backgroundColor;
      }
      else if (e.getValue().equals(STYLE_NEGATIVE_BACKGROUND_COLOR)) {
        // Inverts each channel. If the color yields channels of 240, each becomes 255 - 240 = 15,
        // which gives "#0f0f0f".
        Color c = Colors.getHTMLColor(backgroundColor);
        value = "#" + negateChannel(c.getRed()) + negateChannel(c.getGreen()) + negateChannel(c.getBlue());
      }
      else if (e.getValue().equals(STYLE_BACKGROUND_FILE)) {
        value = backgroundFile;
      }
      else if (e.getValue().equals(STYLE_FOREGROUND_COLOR)) {
        value = foregroundColor;
      }
      else if (e.getValue().equals(STYLE_NEGATIVE_FOREGROUND_COLOR)) {
        Color c = Colors.getHTMLColor(foregroundColor);
        value = "#" + negateChannel(c.getRed()) + negateChannel(c.getGreen()) + negateChannel(c.getBlue());
      }
      
      // Unchanged values are left out, so the filter's setters run only when the style result
      // differs from the one bound last.
      if (oldPropValues.containsKey(e.getKey()) && oldPropValues.get(e.getKey()).equals(value)) continue;
      
      props.put(e.getKey(), value);
    }
    
    if (!props.isEmpty()) {
      BeanBinder.setProperties(filter, props);
      oldPropValues.putAll(props);
    }
  }
  
  /**
   * Pads the result to two hex digits: 250 gives 255 - 250 = 5, "5", returned as "05"; 0 gives
   * "ff".
   */
  private String negateChannel(int n) {
    String s = Integer.toHexString(255 - n);
    
    if (s.length() == 2) return s;
    
    return "0" + s;
  }
  
  public void setBackgroundFile(String file) {
    this.backgroundFile = file;
  }
  
  public void setBackgroundColor(String color) {
    this.backgroundColor = color;
  }
  
  public void setForegroundColor(String color) {
    this.foregroundColor = color;
  }
  
  public boolean needStyleSheetBackgroundColor() {
    return needStyleSheetDynamicValue(STYLE_BACKGROUND_COLOR) || needStyleSheetDynamicValue(STYLE_NEGATIVE_BACKGROUND_COLOR);
  }
  
  public boolean needStyleSheetBackgroundFile() {
    return needStyleSheetDynamicValue(STYLE_BACKGROUND_FILE);
  }
  
  public boolean needStyleSheetForegroundColor() {
    return needStyleSheetDynamicValue(STYLE_FOREGROUND_COLOR) || needStyleSheetDynamicValue(STYLE_NEGATIVE_FOREGROUND_COLOR);
  }
  
  /**
   * True when any dynamic property's token equals attrName, so a filter is given only the style
   * lookups it uses.
   */
  private boolean needStyleSheetDynamicValue(String attrName) {
    if (dynamicProps == null) return false;
    
    Iterator i = dynamicProps.values().iterator();
    
    String s;
    while (i.hasNext()) {
      s = (String)i.next();
      
      if (s != null && s.equals(attrName)) return true;
    }
    
    return false;
  }
}
