package com.lanbelor.junit;

import java.util.Arrays;

public class AssertTools
{
	/**
	 * @return true when any of actual equals any of expected
	 */
	public boolean assertObjectAtLeastOneOfEquals(Object[] expected, Object[] actual)
	{
		return Arrays.stream(actual).anyMatch(Arrays.asList(expected)::contains);
	}
}
