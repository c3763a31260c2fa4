/*
 * Keeps the latest accepted value for one key, read through the subclass's fetchValue. refresh
 * normalizes the fetched value and, only when it is non-null and differs from the stored one,
 * updates the record, counts the change and appends a history entry. loadFrom restores record and
 * history from a saved object.
 */
package com.seldalor.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ValueTracker 
{

	private final String key;
	private final int historyLimit = 10;
	private final int recordLimit = 20;
	private u.aly.ar currentRecord;
	private  List<u.aly.aq> history;
	
	public ValueTracker(String key) 
	{
		this.key = key;
	}
	
	public boolean refresh()
	{
		return this.updateRecord();
	}
	
	public String getKey()
	{
		return this.key;
	}
	
	public boolean isUnderLimit()
	{
		// True with no record, or while the count stored in the record is at most recordLimit
		// (20).
		return currentRecord==null ? true:(currentRecord.j()<=recordLimit);
	}
	
	private  boolean updateRecord()
	{
		boolean bChanged =false;
		final u.aly.ar previous = this.currentRecord;
		String previousValue = previous==null ? null : previous.c();
		int count = previous==null? 0 : previous.j();
		final String newValue  = normalizeValue(this.fetchValue());
		if (newValue != null && !newValue.equals(previousValue))
		{
			//新值
			final u.aly.ar newRecord = previous==null ? new u.aly.ar() : previous ;
			newRecord.a(newValue);	
			newRecord.a(System.currentTimeMillis());	
			count += 1;
			newRecord.a(count);
			//更新历史
			u.aly.aq h = new u.aly.aq();
			h.a(this.key);
			h.c(newValue);
			h.b(previousValue);
			h.a(newRecord.f());
			if (history==null)history = new ArrayList<u.aly.aq>(2);
			history.add(h);
			// History holds at most 10 entries; the oldest is dropped first.
			if (history.size()>this.historyLimit)
			{
				history.remove(0);
			}
			currentRecord = newRecord;
			bChanged = true;
		}
		
		return bChanged;		
		
	}
	
	abstract public String fetchValue();
	public u.aly.ar getCurrentRecord() {
		return currentRecord;
	}
	public  List<u.aly.aq> getHistory() {
		return history;
	}

	public void setHistory(List<u.aly.aq> history) {
		this.history = history;
	}
	public String normalizeValue(String value)
	{
		if (value == null)
			return null;
		value = value.trim();
		// Examples: " Unknown " and "0" become null, while " abc " becomes "abc".
		if (value.length() == 0 || "0".equals(value) || "unknown".equals(value.toLowerCase(Locale.US)))
			return null;
		return value;
	}

	public void loadFrom(u.aly.as info) 
	{
		currentRecord = (u.aly.ar) info.d().get(this.key);
		List<u.aly.aq> allHistory = info.j();
		if (allHistory!=null && allHistory.size()>0)
		{
			if (history==null)history = new ArrayList<u.aly.aq>();
			for (u.aly.aq oneHistory : allHistory)
			{
				// Only entries whose a field equals key are appended, after any already held.
				if (this.key.equals(oneHistory.a))
					history.add(oneHistory);
			}
		}
	}
	
	

}
