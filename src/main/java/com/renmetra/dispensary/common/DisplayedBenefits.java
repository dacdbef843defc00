/*
 * Holds one text value per listed condition as public fields, each paired with a setter that
 * overwrites it and a getter that returns it. Fields are null until set, and nothing is checked.
 */
package com.renmetra.dispensary.common;

public class DisplayedBenefits
{
	public String Appetite;
 	public String HeadachesMigraines;
 	public String Depression;
 	public String Galucoma;
	public String Stress;
	public String Seizures;
	public String PTSD;
	public String AntiNausea;
	public String Sleep;
	public String MS;
	public String TourettesSyndrome;
	public String PMS;
	public String Fibromyalgia;
	public String Arthritis;
	public String Pain;
	
	
	/**
	 * Setters accept null and replace any earlier value; direct writes to the public fields bypass
	 * them.
	 */
	public void setSleep(String Sleep)
	{		
		this.Sleep=Sleep;
	}
	
	public String getSleep()
	{		
		return Sleep;
	}
	
	public void setMS(String MS)
	{		
		this.MS=MS;
	}
	
	public String getMS()
	{		
		return MS;
	}
	
	/**
	 * The parameter name is unrelated to its use: the argument lands in Fibromyalgia.
	 */
	public void setFibromyalgia(String image)
	{		
		this.Fibromyalgia=image;
	}
	
	public String getFibromyalgia()
	{		
		return Fibromyalgia;
	}
	
	/**
	 * Stores into AntiNausea whatever the parameter is called.
	 */
	public void setAntiNausea(String type)
	{		
		this.AntiNausea=type;
	}
	
	public String getAntiNausea()
	{		
		return AntiNausea;
	}
	
	/**
	 * The argument is assigned to Arthritis.
	 */
	public void setArthritis(String map)
	{		
		this.Arthritis=map;
	}
	
	public String getArthritis()
	{		
		return Arthritis;
	}
	
	/**
	 * The argument is stored in Appetite; the parameter name has no effect.
	 */
	public void setAppetite(String dispensariesNearby)
	{		
		this.Appetite=dispensariesNearby;
	}
	
	public String getAppetite()
	{		
		return Appetite;
	}
	
	public void setSeizures(String Seizures)
	{		
		this.Seizures=Seizures;
	}
	
	public String getSeizures()
	{		
		return Seizures;
	}
	
	public void setStress(String Stress)
	{		
		this.Stress=Stress;
	}
	
	public String getStress()
	{		
		return Stress;
	}

	
	public void setPain(String Pain)
	{		
		this.Pain=Pain;
	}
	
	public String getPain()
	{		
		return Pain;
	}
	
	
	public void setDepression(String Depression)
	{		
		this.Depression=Depression;
	}
	
	public String getDepression()
	{		
		return Depression;
	}
	
	public void setPMS(String PMS)
	{		
		this.PMS=PMS;
	}
	
	public String getPMS()
	{		
		return PMS;
	}
	
	public void setPTSD(String PTSD)
	{		
		this.PTSD=PTSD;
	}
	
	public String getPTSD()
	{		
		return PTSD;
	}
	
	
	public void setTourettesSyndrome(String TourettesSyndrome)
	{		
		this.TourettesSyndrome=TourettesSyndrome;
	}
	
	public String getTourettesSyndrome()
	{		
		return TourettesSyndrome;
	}
	
	
	/**
	 * HeadachesMigraines is one field, set and read as a single value.
	 */
	public void setHeadachesMigraines(String HeadachesMigraines)
	{		
		this.HeadachesMigraines=HeadachesMigraines;
	}
	
	public String getHeadachesMigraines()
	{		
		return HeadachesMigraines;
	}
	
	/**
	 * Reads and writes the Galucoma field by that exact name.
	 */
	public void setGalucoma(String Galucoma)
	{		
		this.Galucoma=Galucoma;
	}
	
	public String getGalucoma()
	{		
		return Galucoma;
	}
	
	
	

}
