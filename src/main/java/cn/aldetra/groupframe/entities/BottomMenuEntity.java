/*
 * Plain mutable holder for one bottom menu item, used as the element type of the BottomMenuData
 * list; its state is reached only through the getter and setter pairs.
 */
package cn.aldetra.groupframe.entities;

public class BottomMenuEntity {
	public int getMenuSelectedIcon() {
		return menuSelectedIcon;
	}
	public void setMenuSelectedIcon(int menuSelectedIcon) {
		this.menuSelectedIcon = menuSelectedIcon;
	}
	public int getMenuUnSelectedIcon() {
		return menuUnSelectedIcon;
	}
	public void setMenuUnSelectedIcon(int menuUnSelectedIcon) {
		this.menuUnSelectedIcon = menuUnSelectedIcon;
	}
	public int getMenuSelectedBackground() {
		return menuSelectedBackground;
	}
	public void setMenuSelectedBackground(int menuSelectedBackground) {
		this.menuSelectedBackground = menuSelectedBackground;
	}
	public int getMenuUnSelectedBackground() {
		return menuUnSelectedBackground;
	}
	public void setMenuUnSelectedBackground(int menuUnSelectedBackground) {
		this.menuUnSelectedBackground = menuUnSelectedBackground;
	}
	public int getMenuText() {
		return menuText;
	}
	public void setMenuText(int menuText) {
		this.menuText = menuText;
	}
	public Class<?> getActivityClass() {
		return activityClass;
	}
	public void setActivityClass(Class<?> activityClass) {
		this.activityClass = activityClass;
	}
	/**
	 * Selected and unselected states each have their own icon and background value; nothing checks
	 * them, so any value never set stays 0.
	 */
	private int menuSelectedIcon;
	private int menuUnSelectedIcon;
	private int menuSelectedBackground;
	private int menuUnSelectedBackground;
	/**
	 * Held as an int like the icon fields, not as a string.
	 */
	private int menuText;
	/**
	 * Stays null until setActivityClass is called.
	 */
	private Class<?> activityClass;
}
