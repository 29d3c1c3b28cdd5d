/*
 * Calendar arithmetic on dates given as day, zero-based month (0 = January, 11 = December) and
 * year. Day counts come from the MONTHS table plus whole-year sums of 365 or 366, while spans in
 * years, months and days borrow from that table the way written subtraction borrows. MONTHS is
 * shared static state: each method that reads it first sets February for the year it works in.
 * Week days and date shifts use java.util.Calendar from getInstance, so fields that aren't set
 * keep the current time.
 */
package com.brarodex.datecalc;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateCalc {
    public static final int BEGIN_MORE_THEN_END = -9999;


    private static final int MONTHS[] = {31,28,31,30,31,30,31,31,
                                        30,31,30,31};

    public static boolean isYearLeap(int year)
    {
        // && binds tighter than ||, so this is (divisible by 4 and not by 100) or divisible by
        // 400: 2000 is leap, 1900 is not.
        return ( (year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0) );
    }

    /**
     * Days from the first date to the second within one year, assuming month1 <= month2: the rest
     * of month1 counting day1, the full months between, then day2 - 1 days of month2. E.g. 30 Jan
     * to 2 Mar 2024 gives 2 + 29 + 1 = 32.
     */
    private static int differentDays(int day1, int month1, int day2, int month2, int year)
    {
        int difDays = 0;
        if (isYearLeap(year))
            MONTHS[1] = 29;
        else
            MONTHS[1] = 28;

        //разница в днях между датами одного года
        if (month1 != month2  )
        {
            difDays = MONTHS[month1] - day1 + 1;
            for (int i = month1 + 1 ; i < month2; i++)
            {
                difDays = difDays + MONTHS[i];
            }
            difDays = difDays + day2  - 1 ;
        }
        else
        {
            difDays = day2 - day1 ;
        }
        return  difDays;
    }

    /**
     * Signed day count from the first date to the second; a later first date swaps the arguments
     * and negates the result.
     */
    public static int differentDays(int day1, int month1, int year1, int day2, int month2, int year2)
    {
        int dif = 0;
        if( year1 > year2 || ( (year1 == year2) && (month1 > month2) ) ||
                ( (year1 == year2) && (month1 == month2) && (day1 > day2) ) )
        {
            dif = (differentDays(day2,month2,year2,day1,month1,year1))*(-1);
        }
        else
        {
            if (year1 == year2)
            {
                dif = differentDays(day1, month1, day2, month2,year1);
            }
            else
            {
                // Days to 31 December plus one reach 1 January of the next year; e.g. 31 Dec 2023
                // to 1 Jan 2024 gives 0 + 1, the tail from 1 January (month 0) adds 0, total 1.
                dif =  differentDays(day1,month1,31,11,year1) + 1 ;
                int i = year1 + 1;
                for (i = year1 + 1; i < year2 ; i++)
                {
                    if ( isYearLeap(i) )
                        dif+=366;
                    else
                        dif+=365;
                }
                dif += differentDays(1,0,day2,month2,year2);


            }
        }
        return dif;
    }


    /**
     * Same as differentDays except across years, where the tail subtracts one more, so 31 Dec 2023
     * to 1 Jan 2024 gives 0 here; same-year results match.
     */
    public static int differentDays2(int day1, int month1, int year1, int day2, int month2, int year2)
    {
        int dif = 0;
        if( year1 > year2 || ( (year1 == year2) && (month1 > month2) ) ||
                ( (year1 == year2) && (month1 == month2) && (day1 > day2) ) )
        {
            dif = (differentDays2(day2,month2,year2,day1,month1,year1))*(-1);
        }
        else
        {
            if (year1 == year2)
            {
                dif = differentDays(day1, month1, day2, month2,year1);
            }
            else
            {
                dif =  differentDays(day1,month1,31,11,year1) + 1 ;
                int i = year1 + 1;
                for (i = year1 + 1; i < year2 ; i++)
                {
                    if ( isYearLeap(i) )
                        dif+=366;
                    else
                        dif+=365;
                }
                dif += differentDays(1,0,day2,month2,year2)-1;


            }
        }
        return dif;
    }



    /**
     * Span between two moments as years, months, days, hours and minutes packed in a DMY whose
     * fields hold amounts, not a date. Order is checked down to the minute and a reversed pair is
     * swapped, not negated, so argument order doesn't change the result; seconds are always 0.
     */
    public static DMY differentWithTime(int day1, int month1, int year1, int h1, int min1, int day2, int month2, int year2, int h2, int min2)
    {
        DMY dif;
        if( year1 > year2 || ( (year1 == year2) && (month1 > month2) ) ||
                ( (year1 == year2) && (month1 == month2) && (day1 > day2) ) ||
                ( (year1 == year2) && (month1 == month2) && (day1 == day2) && (h1 > h2) ) ||
                ( (year1 == year2) && (month1 == month2) && (day1 == day2) && (h1 == h2)  && (min1 > min2) ) )
        {
            dif = differentWithTime(day2,month2,year2,h2,min2,day1,month1,year1,h1,min1);
        }
        else
        {
            int difD,difM,difY,dif_h,dif_m;
            dif_h = 0;
            dif_m = 0;
            difM = 0;
            difY = 0;
            if (isYearLeap(year1))
                MONTHS[1] = 29;
            else
                MONTHS[1] = 28;

            difD = day2 - day1;
            // An earlier time of day on the end date means the last day isn't complete, so one day
            // comes off before the borrow below.
            if (( h1 > h2 ) || ( (h1 == h2) && (min1 > min2) ))
            {
                difD = difD-1;
            }

            // Borrowed days are month1's length in year1. E.g. 31 Jan 10:00 to 1 Mar 09:00 2023:
            // difD = 1 - 31 - 1 = -31, borrow gives 0 days and -1 month, months become 1, hours -1
            // wrap to 23.
            if ( difD < 0 ) {
                difD = MONTHS[month1] + difD ;
                difM = difM - 1;
            }

            difM += month2 - month1;

            if (difM < 0)
            {
                difM = difM + 12;
                difY = difY - 1;
            }

            difY += year2 - year1;

            dif_h += h2 - h1;
            dif_m += min2 - min1;
            if (dif_m < 0)
            {
                dif_m = dif_m + 60;
                dif_h -= 1;
            }

            // The minute borrow comes first, so 10:30 to 10:00 wraps to 23 hours.
            if (dif_h < 0)
            {
                dif_h = dif_h + 24;
            }

            dif = new DMY(difD,difM,difY,dif_h,dif_m,0);
        }
        return dif;
    }


    /**
     * Date-only span like differentWithTime, with the same swap. E.g. 31 Jan to 1 Mar 2023: difD =
     * 31 - 31 + 1 = 1 and months -1 + 2 = 1, so 1 month 1 day.
     */
    public static DMY different(int day1, int month1, int year1, int day2, int month2, int year2)
    {
        DMY dif;
        if( year1 > year2 || ( (year1 == year2) && (month1 > month2) ) ||
                ( (year1 == year2) && (month1 == month2) && (day1 > day2) ) )
        {
            dif = different(day2,month2,year2,day1,month1,year1);
        }
        else
        {
            int difD,difM,difY;
            difM = 0;
            difY = 0;

            if (isYearLeap(year1))
                MONTHS[1] = 29;
            else
                MONTHS[1] = 28;

            difD = day2 - day1;
            if ( difD < 0 ) {
                difD = MONTHS[month1] - day1 + day2 ;
                difM = difM - 1;
            }

            difM += month2 - month1;

            if (difM < 0)
            {
                difM = difM + 12;
                difY = difY - 1;
            }

            difY += year2 - year1;

            dif = new DMY(difD,difM,difY);
        }
        return dif;
    }



    /**
     * Returns 0 for Sunday through 6 for Saturday, through Calendar for 1970-2100 and a formula
     * for other years.
     */
    public static int weekDay(int day, int month, int year)
    {
        if(year>=1970&&year<=2100){
            Calendar cal = GregorianCalendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH,month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            int dweek = cal.get(Calendar.DAY_OF_WEEK);
            return dweek-1;
        }

        //день недели по формуле для остальных годов
        else{
            // The formula counts months from March: March becomes 1, December 10, January 11 and
            // February 12, and those two count in the previous year.
            int m = month + 1;


            if (m < 3)
                m = m + 10;
            else
                m = m - 2;


            if (m > 10)
                year = year - 1;

            int cy = (int) Math.floor(year / 100.0);
            year = year % 100;

            // 777 is a multiple of 7, so it lifts negative sums without changing the remainder.
            // Check, 1 Jan 1900: m 11, year 1899, cy 18, 1 + 28 + 99 + 24 + 4 - 36 = 120, plus 777
            // is 897, and 897 % 7 = 1, Monday.
            int dday = (int) (day + Math.floor(2.6 * m - 0.2) + year + Math.floor(year / 4) + Math.floor(cy / 4) - 2 * cy) + 777;
            dday = dday % 7;
            return dday;
        }

    }

    /**
     * Calendar rolls months and years as needed, so 31 Jan plus 1 gives 1 Feb.
     */
    public static Calendar addDays(int day,int month,int year,int dif)
    {
        Calendar cal = GregorianCalendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH,month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.add(Calendar.DATE, dif);
        return cal;
    }


    public static Calendar addHours(int day, int month, int year, int beginHour, int beginMinute, int dif)
    {
        Calendar cal = GregorianCalendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH,month);
        cal.set(Calendar.DAY_OF_MONTH,day);
        cal.set(Calendar.MINUTE, beginMinute);
        cal.set(Calendar.HOUR_OF_DAY,beginHour);

        // Java's / and % truncate toward zero, so dif = -30 gives -1 day and -6 hours.
        int daysNumber = dif/24;
        int hoursNumber = dif%24;
        if (daysNumber!=0){
            cal.add(Calendar.DATE, daysNumber);
        }

        // Leftover hours carry into the date: 22:00 plus 5 gives 27, so one day more and hour 3.
        // At 0 or below a day is taken back and 24 added; hour 24 is read by the lenient calendar
        // as 00:00 of the next day, so 22:00 plus 2 still lands on midnight.
        int res = beginHour + hoursNumber;
        if (res > 0)
        {
            if (res > 24)
            {
                cal.add(Calendar.DATE, 1);
                res = res - 24;
            }
        }
        else
        {
            cal.add(Calendar.DATE, -1);
            res+=24;
        }
        cal.set(Calendar.HOUR_OF_DAY, res);

        return cal;
    }

    /**
     * Whole hours go through addHours, whose result replaces cal, then the leftover minutes are
     * added to beginMinutes; e.g. 10:15 minus 30 gives -15, so one hour back and minute 45, which
     * is 09:45. Minute 60 rolls to the next hour under the lenient calendar.
     */
    public static Calendar addMinutes(int day, int month, int year, int beginHours, int beginMinutes, int dif)
    {
        Calendar cal = GregorianCalendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH,month);
        cal.set(Calendar.DAY_OF_MONTH,day);
        cal.set(Calendar.MINUTE, beginMinutes);
        cal.set(Calendar.HOUR_OF_DAY,beginHours);

        int hoursNumber = dif/60;
        cal = addHours(day,month,year,beginHours,beginMinutes,hoursNumber);
        int minsNumber = dif%60;
        int res = beginMinutes + minsNumber;

        // A minute overflow or underflow carries one hour from the hour that addHours reached,
        // across midnight too: 23:50 plus 20 gives 00:10 of the next day.
        if (res > 0)
        {
            if (res > 60)
            {
                res = res - 60;
                cal.add(Calendar.HOUR_OF_DAY, 1);
            }
        }
        else
        {
            cal.add(Calendar.HOUR_OF_DAY, -1);
            res+=60;
        }
        cal.set(Calendar.MINUTE, res);

        return cal;
    }
}
