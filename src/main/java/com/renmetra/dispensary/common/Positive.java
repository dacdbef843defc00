/*
 * One text value per listed positive effect, in public fields with set/get pairs that assign and
 * return; fields are null until set.
 */
package com.renmetra.dispensary.common;

//Bean class for all positive effects
public class Positive
{
			
	public String Energetic;
 	public String HappyThoughts;
	public String StressReleased;
	public String SexualArousal;
	public String Relaxed;
	public String CreativityBoost;
	/**
	 * Seven fields, each with a set/get pair.
	 */
	public String Sleepy;

	
	
	public void setEnergetic(String Energetic)
	{		
		this.Energetic=Energetic;
	}
	
	public String getEnergetic()
	{		
		return Energetic;
	}
	
	
	
	public void setHappyThoughts(String HappyThoughts)
	{		
		this.HappyThoughts=HappyThoughts;
	}
	
	public String getHappyThoughts()
	{		
		return HappyThoughts;
	}
	
	/**
	 * The parameter name does not matter; the argument is stored in SexualArousal.
	 */
	public void setSexualArousal(String image)
	{		
		this.SexualArousal=image;
	}
	
	public String getSexualArousal()
	{		
		return SexualArousal;
	}
	
	/**
	 * Assigns its argument to Relaxed.
	 */
	public void setRelaxed(String type)
	{		
		this.Relaxed=type;
	}
	
	public String getRelaxed()
	{		
		return Relaxed;
	}
	
	/**
	 * Assigns its argument to CreativityBoost.
	 */
	public void setCreativityBoost(String map)
	{		
		this.CreativityBoost=map;
	}
	
	public String getCreativityBoost()
	{		
		return CreativityBoost;
	}
	
	/**
	 * Assigns its argument to StressReleased, whatever the parameter is called.
	 */
	public void setStressReleased(String dispensariesNearby)
	{		
		this.StressReleased=dispensariesNearby;
	}
	
	public String getStressReleased()
	{		
		return StressReleased;
	}
	
	public void setSleepy(String Sleepy)
	{		
		this.Sleepy=Sleepy;
	}
	
	public String getSleepy()
	{		
		return Sleepy;
	}

}
