/*
 * Holds a date with an optional time of day and orders such values field by field, year first.
 * compare and compareWithTime return 0 for equal values, -1 when the argument comes earlier than
 * this object and 1 when it comes later. findInInterval builds an inclusive range check on
 * compare.
 */
package com.brarodex.datecalc;

public class DMY
{
    public int day,month,year,hours,minutes,seconds;
 	   
    public DMY(int d,int m, int y,int hh, int mm,int ss)
    {
        this.day=d;
        this.month=m;
        this.year=y;
        this.hours=hh;
        this.minutes=mm;
        this.seconds=ss;
    }

    /**
     * Hours, minutes and seconds keep Java's default of 0, and compare ignores them.
     */
    public DMY(int d,int m, int y)
    {
        this.day=d;
        this.month=m;
        this.year=y;
    }
 
    /**
     * True only when dmyBegin <= this <= dmyEnd by date alone; e.g. this 5 May, begin 5 May and
     * end 1 June give compare results 0 and 1, so the result is true.
     */
    public boolean findInInterval(DMY dmyBegin, DMY dmyEnd)
    {
       if (this.compare(dmyBegin) <= 0)
       {
    	   if (this.compare(dmyEnd) >= 0)
    		   return true;
    	   else   		   
    		   return false;
       }
 	   else 
		   	return false;   
    }  
    
    public int compare (DMY dmy)
    {
    	int res = -1;
    	if (dmy.day == this.day && dmy.month == this.month && dmy.year == this.year)
    	{
    		res = 0;
    	}
    	else if (dmy.year <= this.year && !(dmy.year == this.year && dmy.month > this.month) &&
    			!(dmy.year == this.year && dmy.month == this.month && dmy.day > this.day))
    	{
    		res = -1;
    	}
    	else
    	{
    		res = 1;
    	}
    	return res;
    }
    
    public int compareWithTime (DMY dmy)
    {
    	int res = -1;
    	if (dmy.day == this.day && dmy.month == this.month && dmy.year == this.year && 
    			dmy.hours == this.hours && dmy.minutes == this.minutes && dmy.seconds == this.seconds)
    	{
    		res = 0;
    	}
    	else if (dmy.year <= this.year && !(dmy.year == this.year && dmy.month > this.month) &&
    			!(dmy.year == this.year && dmy.month == this.month && dmy.day > this.day) &&
    			!(dmy.year == this.year && dmy.month == this.month && dmy.day == this.day && dmy.hours > this.hours) &&
    			!(dmy.year == this.year && dmy.month == this.month && dmy.day == this.day && dmy.hours == this.hours && dmy.minutes > this.minutes)
    			&& !(dmy.year == this.year && dmy.month == this.month && dmy.day == this.day
    			&& dmy.hours == this.hours && dmy.minutes == this.minutes && dmy.seconds > this.seconds))
    	{
    		// Reached only when the argument is strictly earlier: each negated term above rules
    		// out it being later at one more field, from year down to seconds.
    		res = -1;
    	}
    	else
    	{
    		res = 1;
    	}
    	return res;
    }   
    
 }
