/*
 * Each sub-listener from nextSubMonitor owns one percentage entry and converts its own work units
 * into that many units on the shared parent monitor, so phases fill it in order.
 */
package com.seldalor.activity;

import org.eclipse.mat.util.IProgressListener;

/**
 * Divides an existing {@link IProgressListener} into several sub progress monitors,
 * one per entry of the given work percentages.
 */
public class ProgressDivider
{
	String taskName;
	IProgressListener monitor;
	int[] percentages;
	int currentIndex;

	public ProgressDivider(String taskName, IProgressListener monitor, int[] percentagesOfWork)
	{
		this.taskName = taskName;
		this.monitor = monitor;
		this.percentages = percentagesOfWork;
	}
	
	public IProgressListener nextSubMonitor()
	{
		// On the first call the parent gets taskName and the sum of all entries; {30, 70} gives
		// 100.
		if (currentIndex == 0)
		{
			int totalPercent = 0;
			for (int ii : percentages)
				totalPercent += ii;
			monitor.a(taskName, totalPercent);
		}
		// Each call consumes the next entry; one call beyond the array length throws
		// ArrayIndexOutOfBoundsException.
		return new SubProgressListener(percentages[currentIndex++]);
	}
	
	public class SubProgressListener implements IProgressListener
	{
		int	reportedUnits;
		int	majorUnits;
		long lastWork;
		long unitRatio;
		boolean ratioInverted;
		long pollCounter;
		
		public SubProgressListener(int majorUnits)
		{
			this.majorUnits = majorUnits;
		}
		
		public void a(String name, int totalWork)
		{
			if (name != null)
				monitor.a(name);
			if (totalWork != 0)
			{
				ratioInverted = totalWork < majorUnits;
				// Example: majorUnits 30 and totalWork 3000 give 100 work per unit; totalWork 7
				// gives an inverted 4 units per work by integer division.
				unitRatio = (ratioInverted ? majorUnits / totalWork : totalWork / majorUnits);
				reportedUnits = 0;
			}
		}
		
		public void a(String name)
		{
			monitor.a(name);
		}

		public void a(int worked)
        {
		    // worked is an increment, added to the running lastWork.
		    reportWork(lastWork + worked);
        }
		
		public void a()
		{
			if (majorUnits - reportedUnits > 0)
				monitor.a(majorUnits - reportedUnits);
		}
		
		public boolean b()
		{
			return monitor.b();
		}

		public boolean checkCancelled()
        {
		    // The parent is polled only on calls 1, 5001, 10001 and so on.
		    return (pollCounter++ % 5000 == 0 ? b() : false);
        }
		
		public void reportWork(long workDone)
		{
		    if (lastWork == workDone || unitRatio == 0)
		        return;
		    lastWork = workDone;
			// With ratio 100, workDone 450 yields 4 units minus those already reported; a() later
			// reports any remainder up to majorUnits.
			int unitsDone = (ratioInverted ? (int)(unitRatio * workDone) : (int)(workDone / unitRatio)) - reportedUnits;
			if (unitsDone > 0)
			{
				monitor.a(unitsDone);
				reportedUnits += unitsDone;
			}
		}

		public long getLastWork()
		{
		    return lastWork;
		}
		
		public void a(Severity severity, String message, Throwable exception)
        {
		    monitor.a(severity, message, exception);
        }
	}
}
