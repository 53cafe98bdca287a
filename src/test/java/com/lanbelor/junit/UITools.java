package com.lanbelor.junit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

/**
 * Finds Swing components for UI tests.
 */
public class UITools extends TestTools
{
	/**
	 * @return the first component named name, depth-first from parent
	 */
	public static Component getChildNamed(Component parent, String name)
	{
		if(name.equals(parent.getName())) return parent;

		if(parent instanceof Container)
		{
			for(Component child : ((Container)parent).getComponents())
			{
				Component found = getChildNamed(child, name);
				if(found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Looks in the showing windows that parent owns, such as a prompt, never in parent itself.
	 *
	 * @return the index-th component of that simple class name, depth-first, or null
	 */
	public static Component getChildIndexed(Component parent, String simpleClassName, int index)
	{
		int[] count = { 0 };
		for(Window owned : ((Window)parent).getOwnedWindows())
		{
			if(!owned.isShowing()) continue;

			Component found = getIndexed(owned, simpleClassName, index, count);
			if(found != null) return found;
		}
		return null;
	}

	private static Component getIndexed(Component component, String simpleClassName, int index, int[] count)
	{
		if(component.getClass().getSimpleName().equals(simpleClassName) && count[0]++ == index) return component;

		if(component instanceof Container)
		{
			for(Component child : ((Container)component).getComponents())
			{
				Component found = getIndexed(child, simpleClassName, index, count);
				if(found != null) return found;
			}
		}
		return null;
	}
}
