/*
 * One text value per listed negative effect, held in public fields with set/get pairs that only
 * assign and return. Every field is null until set, and setters accept null.
 */
package com.renmetra.dispensary.common;

//Bean class for all negative effects
public class Negative
{
			
	public String DryEyes;
 	public String Sadness;
	public String Harsh;
	public String DryMouth;
	public String Anxiety;
	public String IncreasedHeartRate;
	/**
	 * Accessors are setMakesmetired and getMakesmetired, matching the field name letter for
	 * letter.
	 */
	public String Makesmetired;
	public String Paranoia;
	public String Coldsensations;

	
	
	/**
	 * Setters replace any earlier value and perform no checks; writing the public field directly
	 * has the same effect.
	 */
	public void setHarsh(String Harsh)
	{		
		this.Harsh=Harsh;
	}
	
	public String getHarsh()
	{		
		return Harsh;
	}
	
	public void setDryEyes(String DryEyes)
	{		
		this.DryEyes=DryEyes;
	}
	
	public String getDryEyes()
	{		
		return DryEyes;
	}
	
	
	
	public void setDryMouth(String DryMouth)
	{		
		this.DryMouth=DryMouth;
	}
	
	public String getDryMouth()
	{		
		return DryMouth;
	}
	
	public void setSadness(String Sadness)
	{		
		this.Sadness=Sadness;
	}
	
	public String getSadness()
	{		
		return Sadness;
	}

	
	public void setAnxiety(String Anxiety)
	{		
		this.Anxiety=Anxiety;
	}
	
	public String getAnxiety()
	{		
		return Anxiety;
	}
	
	public void setIncreasedHeartRate(String IncreasedHeartRate)
	{		
		this.IncreasedHeartRate=IncreasedHeartRate;
	}
	
	public String getIncreasedHeartRate()
	{		
		return IncreasedHeartRate;
	}
	
	
	public void setMakesmetired(String Makesmetired)
	{		
		this.Makesmetired=Makesmetired;
	}
	
	public String getMakesmetired()
	{		
		return Makesmetired;
	}
	
	public void setParanoia(String Paranoia)
	{		
		this.Paranoia=Paranoia;
	}
	
	public String getParanoia()
	{		
		return Paranoia;
	}
	
	/**
	 * Last pair; the class has nine fields and nine matching set/get pairs.
	 */
	public void setColdsensations(String Coldsensations)
	{		
		this.Coldsensations=Coldsensations;
	}
	
	public String getColdsensations()
	{		
		return Coldsensations;
	}
	
}
