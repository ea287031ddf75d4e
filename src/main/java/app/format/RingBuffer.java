/*
 * Keeps a back/forward history of pages in a fixed-size array using ever-increasing indices taken
 * modulo the capacity. previous and next move the cursor only within oldest..newest. add writes
 * just past the cursor and drops any forward history. Once the array is full, oldest advances:
 * with capacity 3, adding A, B, C and then D puts D in slot 0 and moves oldest to 1.
 */
package app.format;

import stocks2.pages.Page;

public final class RingBuffer
{
	private Object[] buffer;

	private int cursor = -1;
	private int oldest = 0;
	private int newest = -1;

	public RingBuffer(final int capacity)
	{
		buffer = new Object[capacity];
	}

	public final Object previous()
	{
		if (cursor <= oldest)
		{
			return null;
		}

		cursor--;
		final Object element = elementAt(cursor);

		if (element == null)
		{
			return null;
		}

		return element;
	}

	public final Object next()
	{
		if (cursor >= newest)
		{
			return null;
		}

		cursor++;
		final Object element = elementAt(cursor);

		if (element == null)
		{
			return null;
		}

		return element;
	}

	private Object elementAt(final int i)
	{

		if (i == -1)
		{
			return null;
		}

		if (i > newest)
		{
			return null;
		}

		if (i < oldest)
		{
			return null;
		}

		if (i < 0)
		{
			return null;
		}

		return buffer[i % buffer.length];
	}

	public final void add(final Page page)
	{
		cursor++;

		final int i = cursor % buffer.length;
		final Object element = buffer[i];

		buffer[i] = page;
		newest = cursor;
		// Only the last capacity indices stay reachable. For example, newest 5 with capacity 3
		// makes oldest at least 3.
		oldest = Math.max(oldest, newest - buffer.length + 1);

		if (element != null)
		{
			for (int k = oldest; k <= newest; k++)
			{
				if (buffer[k % buffer.length] == element)
				{
					return;
				}
			}
		}
	}
}
