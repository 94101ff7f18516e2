package belrifen.decay;

import tordevia.calc.XDX;
import tordevia.ensdf.Beta;
import tordevia.ensdf.CE;
import tordevia.ensdf.Decay;
import tordevia.ensdf.ECBP;
import tordevia.ensdf.ENSDF;
import tordevia.ensdf.Level;
import tordevia.ensdf.Nucleus;

import java.util.HashMap;
import java.util.Vector;

import belrifen.math.Util;

/**
 * Group of decay datasets (such as Alpha, Beta and ECBP) from the same
 * parent nucleus and parent level.
 */

public class DecayDatasetGroup extends AbstractDecayDataset {
	
	Vector <DecayDataset> datasetsV;
	HashMap <String, DecayDataset> decayModeDatasetMap;
	boolean isMerged;
	boolean hasBetaM, hasECBP, hasAlpha;
	Nucleus parentNuc; Level parentLevel;
	
	/**
	 * Each holds the last accepted dataset of that mode whose decay list is not empty, or null if
	 * there is none.
	 */
	DecayDataset betaDataset, ECBPDataset, alphaDataset;

	/* average beta- and beta+ energies */
	XDX  avgBetaME, avgBetaPE,
	/* totals of all beta decays, EAV and RI% */
		totalBetaME, totalBetaMI, totalBetaPE, totalBetaPI,
		/* Total delayed p, n and alpha EAV and RI% */
		totalDelayedPE, totalDelayedPI, 
		totalDelayedNE, totalDelayedNI, 
		totalDelayedAE, totalDelayedAI,
	/* calculated from continuous spectrum */
		calcTotalBetaME, calcTotalBetaMI, calcTotalBetaPE, calcTotalBetaPI,
		calcTotalEIB, calcTotalRIB;

	// Beta- RI%, EAV, grid energy
	private XDX[] riBM = new XDX[0], eBM = new XDX[0]; 
	/**
	 * Stays null until calculateContinua finds a beta- dataset, and the grid getters return it as
	 * is.
	 */
	private float[] gridEBM = null;	
	// Beta+ and EC RI%, EAV, grid energy
	private XDX[] riBP = new XDX[0], eBP = new XDX[0];
	private float[] gridEBP = null;
	// Internal bremsstrahlung RI%, EAV, grid energy
	private XDX[] riIB = new XDX[0], eIB = new XDX[0];
	private float[] gridEIB = null;

	private String indent = RADControl.indent, message = "";
	
	public DecayDatasetGroup () {
		super();

		datasetsV = new Vector<DecayDataset>();
		decayModeDatasetMap = new HashMap <String, DecayDataset>();

		reset();
	}
	
	/**
	 * Clears the merged totals and the per-mode references; the dataset list, mode map, continua
	 * and message are kept.
	 */
	public void reset() {
		super.init();
		isMerged = true;
		hasBetaM = false; hasECBP = false; hasAlpha = false;
		parentNuc = null; parentLevel = null;
		
		betaDataset = null; ECBPDataset = null; alphaDataset = null;

		avgBetaME = ZERO(); avgBetaPE = ZERO();
		totalBetaME = ZERO(); totalBetaMI = ZERO();
		totalBetaPE = ZERO(); totalBetaPI = ZERO();
		totalDelayedPE = ZERO(); totalDelayedPI=ZERO();
		totalDelayedNE = ZERO(); totalDelayedNI = ZERO(); 
		totalDelayedAE = ZERO(); totalDelayedAI = ZERO();
	}
	
	/**
	 * Accepts the dataset only if its parent nucleus name matches and its parent level lies within
	 * 0.5 keV of the group's; the first dataset sets the parent. Returns true only when the
	 * dataset was accepted.
	 */
	public boolean addDataset(DecayDataset dataset) {
		boolean isSameParent = false;
		try {
			Nucleus thisNuc = dataset.parent.nucleus();
			Level thisParentLev = dataset.parent.level();
			
			// The empty check must come first, because parentNuc stays null until the first
			// dataset is accepted.
			if(datasetsV.isEmpty() || parentNuc.nameENSDF().equals(thisNuc.nameENSDF())) {
				/* safety check: parent levels closer than 0.5 keV are
				 * taken as the same level **/
				if(parentLevel == null || !(Math.abs(thisParentLev.EF()-
						parentLevel.EF())>0.5)) {
					datasetsV.add(dataset);
					// The parent level moves to the last accepted one, so later datasets are
					// compared with it rather than with the first.
					parentNuc = thisNuc; parentLevel = thisParentLev;
					isSameParent = true;
					
					// A second dataset with the same decay type replaces the first in the map, but
					// both stay in datasetsV and both are summed.
					decayModeDatasetMap.put(dataset.decayType(), dataset);
					
					// Summed for every accepted dataset, even one with no decays.
					addEI2Total(dataset); // add the dataset EI to this total EI
					if(dataset.decaysV.size()>0) {
						if(dataset.isBetaM) {
							hasBetaM=true;
							betaDataset = dataset;
							// Assigned, not summed, so the last accepted beta- dataset with decays
							// sets the beta- totals. The same holds for EC/beta+ below.
							totalBetaME = dataset.totalBetaE;
							totalBetaMI = dataset.totalBetaI;
							avgBetaME = betaDataset.totalAvgBetaE; 
						} else if(dataset.isECBP) {
							hasECBP=true;
							ECBPDataset = dataset;
							totalBetaPE = dataset.totalBetaE;
							totalBetaPI = dataset.totalBetaI;
							avgBetaPE = ECBPDataset.totalAvgBetaE;
						} else if(dataset.isAlpha) {
							hasAlpha=true;
							alphaDataset = dataset;
						}
					}
					// Delayed totals are split by type. A type other than P, N or A reaches only
					// the group totals from addEI2Total.
					if(dataset.dpsV.size()>0) {
						if(dataset.dpType.equals("P")) {
							totalDelayedPE = totalDelayedPE.add(dataset.totalDelayE); 
							totalDelayedPI = totalDelayedPI.add(dataset.totalDelayI);
						} else if(dataset.dpType.equals("N")) {
							totalDelayedNE = totalDelayedNE.add(dataset.totalDelayE); 
							totalDelayedNI = totalDelayedNI.add(dataset.totalDelayI);
						} else if(dataset.dpType.equals("A")) {
							totalDelayedAE = totalDelayedAE.add(dataset.totalDelayE); 
							totalDelayedAI = totalDelayedAI.add(dataset.totalDelayI);
						}
					} 
				}
			}
		} catch (Exception e) {
			message+="\n"+indent+"***Error: dataset not fully added: "+e+"\n";
		}
		return isSameParent;
	}
	
	/**
	 * Add the dataset EI to the existing total EI.
	 * 
	 * @param dataset
	 */
	private void addEI2Total(DecayDataset dataset) {
		totalE = totalE.add(dataset.totalE); totalI = totalI.add(dataset.totalI);
		totalDecayE = totalDecayE.add(dataset.totalDecayE); 
		totalDecayI = totalDecayI.add(dataset.totalDecayI);
		decaysV.addAll(dataset.decaysV);
		
		totalDelayE = totalDelayE.add(dataset.totalDelayE);
		totalDelayI = totalDelayI.add(dataset.totalDelayI);
		dpsV.addAll(dataset.dpsV);
		
		/* 
		 * Beta EAV plus total RI both beta- and beta+/EC in all decays 
		 */
		totalBetaE = totalBetaE.add(dataset.totalBetaE);
		totalBetaI = totalBetaI.add(dataset.totalBetaI);
		totalECE = totalECE.add(dataset.totalECE);
		totalECI = totalECI.add(dataset.totalECI);

		totalCeE= totalCeE.add(dataset.totalCeE);
		totalCeI = totalCeI.add(dataset.totalCeI);
		cesV.addAll(dataset.cesV);
		
		totalAugerE = totalAugerE.add(dataset.totalAugerE);
		totalAugerI = totalAugerI.add(dataset.totalAugerI);
		AugersV.addAll(dataset.AugersV);		
		
		totalPhotonE = totalPhotonE.add(dataset.totalPhotonE);
		totalPhotonI = totalPhotonI.add(dataset.totalPhotonI);
		totalGammaE = totalGammaE.add(dataset.totalGammaE);
		totalGammaI = totalGammaI.add(dataset.totalGammaI);
		gammasV.addAll(dataset.gammasV);

		totalXrayE = totalXrayE.add(dataset.totalXrayE);
		totalXrayI = totalXrayI.add(dataset.totalXrayI);
		xraysV.addAll(dataset.xraysV);

		totalUnpGammaE = totalUnpGammaE.add(dataset.totalUnpGammaE);
		totalUnpGammaI = totalUnpGammaI.add(dataset.totalUnpGammaI);
		unpGammasV.addAll(dataset.unpGammasV);
					
		totalNeutrinoE = totalNeutrinoE.add(dataset.totalNeutrinoE);
		totalNeutrinoI = totalNeutrinoI.add(dataset.totalNeutrinoI);

		annihilationE = annihilationE.add(dataset.annihilationE);
		annihilationI = annihilationI.add(dataset.annihilationI);

		totalRecoilE = totalRecoilE.add(dataset.totalRecoilE);

		/* energy absorbed internally in excited levels E-decay chain */
		totalAbsorbedE = totalAbsorbedE.add(dataset.totalAbsorbedE);

		/** Keep record of omitted particles and their E and RI */
		omittedDecayE = omittedDecayE.add(dataset.omittedDecayE);
		omittedDecayI = omittedDecayI.add(dataset.omittedDecayI);
		omittedDecaysV.addAll(dataset.omittedDecaysV);
		suppressedDecaysV.addAll(dataset.suppressedDecaysV);
		
		omittedDelayE = omittedDelayE.add(dataset.omittedDelayE);
		omittedDelayI = omittedDelayI.add(dataset.omittedDelayI);
		omittedDelaysV.addAll(dataset.omittedDelaysV);
		suppressedDelaysV.addAll(dataset.suppressedDelaysV);
		
		omittedBetaE = omittedBetaE.add(dataset.omittedBetaE);
		omittedBetaI = omittedBetaI.add(dataset.omittedBetaI);
		omittedBetasV.addAll(dataset.omittedBetasV);		
		omittedCEAugerE = omittedCEAugerE.add(dataset.omittedCEAugerE);
		omittedCEAugerI = omittedCEAugerI.add(dataset.omittedCEAugerI);
		
		omittedAugersV.addAll(dataset.omittedAugersV);		
		omittedCEsV.addAll(dataset.omittedCEsV);
		suppressedCEsV.addAll(dataset.suppressedCEsV);		
		omittedPhotonE = omittedPhotonE.add(dataset.omittedPhotonE);
		omittedPhotonI = omittedPhotonI.add(dataset.omittedPhotonI);
		
		omittedGammasV.addAll(dataset.omittedGammasV);
		suppressedGammasV.addAll(dataset.suppressedGammasV);
		omittedXraysV.addAll(dataset.omittedXraysV);
		
		allOmittedE = allOmittedE.add(dataset.allOmittedE);		
	}
	
	public void sortAll() {
		// With a single dataset the lists keep the order in which addEI2Total appended them.
		if(datasetsV.size()>1) {
			/* sort all vectors */
			decaysV = ENSDF.sortRecords(decaysV);
			dpsV = ENSDF.sortRecords(dpsV);
			
			gammasV = ENSDF.sortRecords(gammasV);
			unpGammasV = ENSDF.sortRecords(unpGammasV);
			xraysV = Radiation.sort(xraysV);
			AugersV = Radiation.sort(AugersV);
			cesV = CE.sort(cesV);
			
			omittedDecaysV = ENSDF.sortRecords(omittedDecaysV);
			omittedBetasV = ENSDF.sortRecords(omittedBetasV);
			omittedGammasV = ENSDF.sortRecords(omittedGammasV);
			omittedXraysV = Radiation.sort(omittedXraysV);
			omittedAugersV = Radiation.sort(omittedAugersV);
			omittedCEsV = CE.sort(omittedCEsV);		
		}
	}
	
	/**
	 * init() is called before every held dataset is added again. Group beta and delayed totals and
	 * the continua are left as they are.
	 */
	public void calculateAllTotalEnergies() {
		super.init();
		for(int i=0; i<datasetsV.size(); i++) {
			this.addEI2Total(datasetsV.get(i));
		}
	}
	
	/**
	 * The IB grid is built first and handed to each dataset before its own calculateContinua.
	 * Beta- and EC/beta+ IB spectra then share one set of bins and can be added index by index
	 * into riIB and eIB. Each call also adds the IB sums to the photon totals again through
	 * checkContinuaRI.
	 */
	public void calculateContinua() {
		gridEIB = null;
		
		// With bremsstrahlung off, riIB keeps its current array (empty at start), so
		// addIBContinuaTo returns at once.
		if(RADControl.calculateBremsstrahlung) {
			gridEIB = this.findGridEnergyForIB(RADControl.EIB_GRID_STEP0);
			riIB = new XDX[gridEIB.length]; eIB = new XDX[gridEIB.length];
			for(int i=0; i<gridEIB.length; i++) {
				riIB[i] = XDX.ZERO(); eIB[i] = XDX.ZERO();
			}
		}
		
		if(betaDataset!=null) {
			if(gridEIB!=null) {
				betaDataset.setGridEnergyForIB(gridEIB);
			}			
			
			betaDataset.calculateContinua();
			message+=betaDataset.getMessage();
			// Cloned so that rebinning in mergeWeakBins never changes the dataset's own grid.
			gridEBM = betaDataset.gridEB.clone();
			riBM = new XDX[gridEBM.length]; 
			eBM = new XDX[gridEBM.length];

			for(int i=0; i<gridEBM.length; i++) {
				riBM[i] = XDX.ZERO(); eBM[i] = XDX.ZERO();
			}
			
			addBetaContinuaTo(betaDataset,riBM,eBM);
			addIBContinuaTo(betaDataset,riIB,eIB);
		}
		
		if(ECBPDataset!=null) {			
			if(gridEIB!=null) {
				ECBPDataset.setGridEnergyForIB(gridEIB);
			}
			ECBPDataset.calculateContinua();
			message+=ECBPDataset.getMessage();
			
			gridEBP = ECBPDataset.gridEB.clone();
			riBP = new XDX[gridEBP.length]; eBP = new XDX[gridEBP.length];
			for(int i=0; i<gridEBP.length; i++) {
				riBP[i] = XDX.ZERO(); eBP[i] = XDX.ZERO();
			}
			
			addBetaContinuaTo(ECBPDataset,riBP,eBP);
			addIBContinuaTo(ECBPDataset,riIB,eIB);
		}
		checkContinuaRI();
		mergeWeakBins();
	}
	
	/**
	 * Add continua from a beta spectrum containing both beta- or beta+
	 * to riX and eX.  
	 * 
	 * @param dataset
	 * @param riX ri continuum array to be updated
	 * @param eX  eavg continuum array to be updated
	 */
	private void addBetaContinuaTo(DecayDataset dataset, 
			XDX[] riX, XDX[] eX) {
		
		if(riX.length<=0 || dataset.nSpectra()<=0) return;

		for(int i=0; i<dataset.nSpectra(); i++) {
			DecaySpectrum spec = dataset.spectrumAt(i);
			
			if(spec != null && !(spec.totalArea().x <= 0)) {
				
				Decay d = spec.getDecay();
				
				if(!(d.AID() <= 0)) {
					
					// Bins past the end of riX are dropped, so a spectrum longer than the group
					// grid is cut off.
					for(int j=0; j<spec.area().length && j<riX.length; j++) {
						XDX ri = spec.area(j);
						
						if(!(ri.x<=0)) {
							XDX AI = null;
							if(d.DAID()>=0.0) {
								AI = new XDX(d.AID(), d.DAID());
							} else {
								AI = new XDX(d.AIS(),d.AIS());
							}
							// area(j) is scaled by the absolute intensity AI. When DAID() is
							// negative, the AIS() value serves as both value and uncertainty.
							ri = ri.multiply(AI);
							riX[j] = riX[j].add(ri);	
							
							XDX e = spec.Earea(j);
							// AI is a percentage, so ri stays on the percent scale while e is
							// divided by 100; e.g. Earea 250 with AI 40 adds 100 to eX[j].
							e = e.multiply(AI).divided(100.);
							eX[j] = eX[j].add(e);
						}
					}
				} // if(ref intensity >0) ends here
			}
		}
	}
	
	/**
	 * Add internal bremsstrahlung continua from beta decays/spectra and K captures of the dataset to 
	 * riX and eX. 
	 * @param dataset
	 * @param riX
	 * @param eX
	 */
	private void addIBContinuaTo(DecayDataset dataset, 
			XDX[] riX, XDX[] eX) {
		
		if(riX.length<=0 || dataset.nSpectra()<=0) return;
		
		for(int i=0; i<dataset.nSpectra(); i++) {
			DecaySpectrum spec = dataset.spectrumAt(i);
			
			if(spec != null) {
				
				Decay d = spec.getDecay();
				
				if(!(spec.totalArea().x <= 0) && !(d.AID() <= 0)) {
					
					// contribution from internal bremsstrahlung from beta decays
					for(int j=0; j<spec.areaIBbeta().length && j<riX.length; j++) {
						XDX ri = spec.areaIBbeta(j);
						
						if(!(ri.x<=0)) {
							XDX AI = null;
							if(d.DAID()>=0.0) {
								AI = new XDX(d.AID(), d.DAID());
							} else {
								AI = new XDX(d.AIS(),d.AIS());
							}
							ri = ri.multiply(AI);
							riX[j] = riX[j].add(ri);	
							
							XDX e = spec.EareaIBbeta(j);
							e = e.multiply(AI).divided(100.);
							eX[j] = eX[j].add(e);
						}
					}

				}

				// contribution from internal bremsstrahlung from ec decays
				for(int j=0; j<spec.areaIBec().length ; j++) {
					ECBP ec = ((ECBP)d);						
					XDX ri = spec.areaIBec(j);
					
					if(!(ri.x<0.0)) {
						XDX AIT = null;
						if(d.DAID()>=0.0) {
							AIT = new XDX(ec.AITD(), ec.DAITD());
						} else {
							AIT = new XDX(ec.AITS(),ec.AITS());
						}
						ri = ri.multiply(AIT);
						riX[j] = riX[j].add(ri);	
						
						XDX e = spec.EareaIBec(j);
						e = e.multiply(AIT).divided(100.);
						eX[j] = eX[j].add(e);
					}
				}
			}
		}
	}

	/**
	 * check if the integrated continua RI and total RI are nearly equal;
	 * the comparison can be made only if positively defined total RI and
	 * integrated continua exist.
	 * 
	 */
	private void checkContinuaRI() {
		// check beta-
		XDX sumRI = this.totalBetaMI;
		XDX sumRICont = XDX.ZERO();
		XDX sumECont = XDX.ZERO();
		for(int j=0; j<riBM.length; j++) {
			sumRICont=sumRICont.add(riBM[j]);
			sumECont =sumECont.add(eBM[j]);
		}
		
		// The calculated totals are stored even when the comparison below is skipped.
		this.calcTotalBetaME = sumECont;
		this.calcTotalBetaMI = sumRICont;
		// The sums disagree when they differ by more than sqrt(u1²+u2²), where a missing
		// uncertainty counts as 1% of its value. E.g. 50 from file with no uncertainty (0.5) and
		// 48±1 from continua give dr≈1.12, so a difference of 2 warns. Only a message is added; no
		// total is changed.
		if(sumRI.x >0 && sumRICont.x >0) {
			double dr=0.;
			if(sumRI.dxu<=0.) {
				dr+=Math.pow(sumRI.x*.01, 2); // .01 for 1% error
			} else {
				dr+=Math.pow(sumRI.dxu, 2);
			}
			
			if(sumRICont.dxu<=0.) {
				dr+=Math.pow(sumRICont.x*.01, 2); // .01 for 1% error
			} else {
				dr+=Math.pow(sumRICont.dxu, 2);
			}
			dr=Math.sqrt(dr);
			
			if(Math.abs(sumRI.x-sumRICont.x) > dr) {
				message+="\n" +indent 
						+"***Warning: SUM(IB-)="+Util.printXDX(sumRICont)
						+" of continua disagrees with "+ Util.printXDX(sumRI)+" from file\n";
			}
		}
		
		// check beta+
		sumRI = this.totalBetaPI;
		sumRICont = XDX.ZERO();
		sumECont = XDX.ZERO();
		for(int j=0; j<riBP.length; j++) {
			sumRICont=sumRICont.add(riBP[j]);
			sumECont =sumECont.add(eBP[j]);
		}
		
		this.calcTotalBetaPE = sumECont;
		this.calcTotalBetaPI = sumRICont;

		if(sumRI.x >0 && sumRICont.x >0) {
			double dr=0.;
			if(sumRI.dxu<=0.) {
				dr+=Math.pow(sumRI.x*.01, 2); // .01 for 1% error
			} else {
				dr+=Math.pow(sumRI.dxu, 2);
			}
			if(sumRICont.dxu<=0.) {
				dr+=Math.pow(sumRICont.x*.01, 2); // .01 for 1% error
			} else {
				dr+=Math.pow(sumRICont.dxu, 2);
			}
			dr=Math.sqrt(dr);
			
			if(Math.abs(sumRI.x-sumRICont.x) > dr) {
				message+="\n"+indent
						+"***Warning: SUM(IB+)="+Util.printXDX(sumRICont)
						+" of continua disagrees with "+ Util.printXDX(sumRI)+" from file\n";
			}
		}

		// Internal Bremsstrahlung: IBbeta and IBec are summed together and not
		// checked against reference values since they are lumped together
		XDX sumRIB = XDX.ZERO(); XDX sumEIB = XDX.ZERO();
		for(int i=0; i<riIB.length; i++) {
			sumRIB = sumRIB.add(riIB[i]);
			sumEIB = sumEIB.add(eIB[i]);
		}
		this.calcTotalEIB = sumEIB;
		this.calcTotalRIB = sumRIB;
		
		/* Bremsstrahlung is added into the "Photon" total energy */
		
		this.totalPhotonE = this.totalPhotonE.add(sumEIB);
		this.totalPhotonI = this.totalPhotonI.add(sumRIB);
	}
	
	public void print() {
		System.out.println(" DECAY      ="+totalDecayE.x+" "+totalDecayE.dxu);
		System.out.println(" BETA       ="+totalBetaE.x+" "+totalBetaE.dxu);
		System.out.println(" CE+Auger   ="+totalCeE.x+" "+totalCeE.dxu);
		System.out.println(" PHOTON     ="+totalPhotonE.x+" "+totalPhotonE.dxu);
		
		System.out.println(" UNPL/GAM   ="+totalUnpGammaE.x+" "+totalUnpGammaE.dxu);		
		System.out.println(" RECOIL     ="+totalRecoilE.x+" "+totalRecoilE.dxu);
		System.out.println(" Neutrino   ="+totalNeutrinoE.x+" "+totalNeutrinoE.dxu);
		System.out.println(" Absorbed   ="+totalAbsorbedE.x+" "+totalAbsorbedE.dxu);
		System.out.println(" TOTAL      ="+totalE.x+" "+totalE.dxu);
	}
	
	/**
	 * Returns the IB grid energies. The array is empty when there is no EC/beta+ dataset and the
	 * beta-only case does not apply, e.g. alpha only.
	 */
	public float[] findGridEnergyForIB(float initialStep) {
		float[] out = new float[0];
		float maxE=0, maxDE=0, e=0, de=0;
		float maxBetaE=0, maxDBetaE=0;

		if(hasBetaM && !hasECBP) {
			// only beta-: grid up to the largest beta- end-point energy
			maxE=0; maxDE=0;
			Vector<Decay> decaysV = betaDataset.decaysV;
			for(int i=0; i<decaysV.size(); i++) {
				Beta decay = (Beta)decaysV.get(i);

				// Fake decays are skipped so they cannot set the end point.
				if(betaDataset.isFakeDecay(decay)) {
					continue;
				}

				e = decay.EF(); de = decay.DEF();
				if(e > maxE && decay.ID()>0) {
					maxE=e; maxDE = de;
				}
			}
			
			// the uncertainty is added
			if(maxDE>0) {				
				// E.g. an end point of 1500 with uncertainty 20 gives a grid up to 1520.
				maxE+=maxDE;
			}
			return DecayDataset.findGridEnergy(0, maxE, initialStep, 
					RADControl.MAX_NGRID, RADControl.EIB_GRID_STEP_MULTIPLIER);
			
		} else {
			maxE=0;
			
			if(hasECBP) { // if no ECBP, no need
				double betaTI = 0., eckTI = 0.;
				Vector<Decay> decaysV = ECBPDataset.decaysV;

				for(int i=0; i<decaysV.size(); i++) {
					ECBP decay = (ECBP)decaysV.get(i);
					if(decay.CKF()>0) eckTI+=decay.CKF();
					if(decay.IBD()>0) {
						betaTI+=decay.IBD();
						e = decay.EF(); de = decay.DEF();
						if(e > maxE) {maxE=e; maxDE = de;}
					}
				}
				
				if(hasBetaM) {
					decaysV = betaDataset.decaysV;
					maxBetaE = 0;
					for(int i=0; i<decaysV.size(); i++) {
						Beta decay = (Beta)decaysV.get(i);

						if(decay.ID()>0) {
							betaTI+=decay.ID();
							e = decay.EF(); de = decay.DEF();
							if(e > maxE) {maxE=e; maxDE = de;}
							if(e > maxBetaE) {maxBetaE=e; maxDBetaE = de;}
						}
					}
				}
				
				// EC bremsstrahlung negligible compared to beta
				if(eckTI<=0.01*betaTI) {
					// E.g. a beta total of 200 and an EC K total of 2 meet the 1% limit, so the
					// grid runs from 0 to the largest beta end point.
					return DecayDataset.findGridEnergy(0, maxE, initialStep, 
							RADControl.MAX_NGRID, RADControl.EIB_GRID_STEP_MULTIPLIER);
				}
				
				int ZE = ECBPDataset.Z;
				// The binding-energy tables are indexed by Z-1, so Z must be at least 1 and within
				// the table length.
				int ind = ZE-1;
				float BEK= (float) RADConfig.BK[ind]; //**CRASH is possible!!!
				float  BEL3 = (float) RADConfig.BL3[ind];
				// When EC bremsstrahlung is kept, the grid starts at the K binding energy rounded
				// up.
				float minE = (float)Math.ceil(BEK);
				// find max energy for ECBP bremsstrahlung which can be
				// larger than maxE found from IB beta- 
				decaysV = ECBPDataset.decaysV;
				// The maximum restarts from the largest beta- end point. Beta+ end points come
				// back in below only for decays with IBD() > 0.
				maxE=maxBetaE; maxDE=maxDBetaE;
				for(int i=0; i<decaysV.size(); i++) {
					ECBP decay = (ECBP)decaysV.get(i);
					float epe = decay.EPEF_EC();
					if(epe>maxE && decay.CKF()>0) {
						BEK= (float) RADConfig.BK[ind];
						BEL3 = (float) RADConfig.BL3[ind];
						if(BEL3>0) {
							// EC bremsstrahlung ends at EPEF_EC less the L3 binding energy, or
							// less the K binding energy when BEL3 is 0.
							maxE = epe-BEL3;
						} else {
							maxE = epe-BEK;
						}
						maxDE = decay.DEPEF_EC();
					}
					if(decay.EF() > maxE && decay.IBD() > 0) {
						maxE = decay.EF();
						maxDE = decay.DEF();
					}
				}
				maxE+=maxDE;
				
				// A starting step of 100 is used when minE is above 100 and the span holds more
				// than ten such steps; e.g. 120 to 3000 spans 28.8.
				if(minE>100.f && (maxE-minE)/100>10) {
					initialStep=100.0f;
				}
				
				out = DecayDataset.findGridEnergy(minE, maxE, initialStep, 
						RADControl.MAX_NGRID, RADControl.EIB_GRID_STEP_MULTIPLIER);
			} 
		}
		
		return out;
	}
	
	/**
	 * Merge too weak continuum bins for beta-, beta+ and internal bremsstrahlung
	 * 
	 */
	private void mergeWeakBins() {
		// A null result from rebin leaves the arrays as they were. This includes an absent
		// dataset, whose empty arrays return null before its null grid is read.
		XDX[][] out = rebin(gridEBM, riBM, eBM);
		
		if(out!=null) {
			XDX[] gridEX = out[0];
			
			riBM = out[1];
			eBM = out[2];
			gridEBM = new float[gridEX.length];
			for(int i=0; i<gridEX.length; i++) {
				gridEBM[i] = (float)gridEX[i].x;
			}
		}
		
		out = rebin(gridEBP, riBP, eBP);
		
		if(out!=null) {
			XDX[] gridEX = out[0];
			
			riBP = out[1];
			eBP = out[2];
			gridEBP = new float[gridEX.length];
			for(int i=0; i<gridEX.length; i++) {
				gridEBP[i] = (float)gridEX[i].x;
			}
		}

		out = rebin(gridEIB, riIB, eIB);
		
		if(out!=null) {
			XDX[] gridEX = out[0];
			
			riIB = out[1];
			eIB = out[2];
			gridEIB = new float[gridEX.length];
			for(int i=0; i<gridEX.length; i++) {
				gridEIB[i] = (float)gridEX[i].x;
			}
		}

	}
	
	private XDX[][] rebin(float[] E, XDX[] area, XDX[] Earea) {
		// The fourth row is a throwaway clone of Earea; only the grid, area and Earea of the
		// four-row result are kept.
		XDX[][] out0 = rebin(E,area,Earea,Earea.clone());
		XDX[][] out1 = new XDX[3][area.length];
		
		if(out0!=null) {
			out1[0] = out0[0]; out1[1] = out0[1]; out1[2]= out0[2]; 
			return out1;
		} 
		return null;
	}
	
	/**
	 * Merge bins weaker than RADControl.MIN_RI into the following bins and return
	 * a new set of arrays: grid energies, area, Earea and EareaInkeV.
	 * 
	 * Returns null if there are no more than 2 bins or RADControl.MIN_RI<=0,
	 * which signals the calling method to skip the merging.
	 *
	 * @param E
	 * @param area
	 * @param Earea
	 * @param EareaInkeV
	 * @return
	 */
	private XDX[][] rebin(float[] E, XDX[] area, XDX[] Earea, XDX[] EareaInkeV) {
		XDX[][] out = new XDX[3][area.length];
		// Returns null before E is read, so a null grid is harmless when area is empty.
		if(area.length<=2 || RADControl.MIN_RI<=.0) {
			return null;
		}
		
		// Negative areas are zeroed only in the copies, so they never lower a merged sum and the
		// caller's arrays are untouched.
		out[0] = area.clone(); out[1] = Earea.clone(); out[2] = EareaInkeV.clone();
		for(int i=0; i<area.length; i++) {
			if(out[0][i].x<0.) out[0][i] = XDX.ZERO();
		}

		float[] E1 = E.clone();
		
		int count=0;
		for(int i=0; i<area.length-1; i++) {
			E1[count]=E[i];
			boolean merged=false;
			// A bin below MIN_RI absorbs the following bins while it stays below MIN_RI and the
			// next bin is positive. All three rows are summed at the same indices, and the merged
			// bin keeps the grid energy of its first bin.
			while(out[0][count].x<RADControl.MIN_RI && 
					i<area.length-1 && out[0][i+1].x>0) {
				for(int k=0; k<=2; k++) {
					out[k][count]=out[k][count].add(out[k][i+1]);
				}
				i+=1;
				merged=true;
			}
			if(merged) {
				count++; i+=1;				
			}
			if(i<area.length) {
				out[0][count]=out[0][i];
				out[1][count]=out[1][i]; out[2][count]=out[2][i];
				E1[count]=E[i];
				count++;
			}
		}

		// always force the last grid energy to be in the output arrays
		if(out[0][count-1].x>0 && count<area.length) {
			out[0][count]=ZERO();
			out[1][count]=ZERO(); out[2][count]=ZERO();
			E1[count]=E[area.length-1];
			count++;
		} else if(E1[count-1] < E[area.length-1]) {
			/** if that grid energy has a 0 bin value but merged with
			 *  the previous bin, use this grid energy instead of the E[i]
			 *  of that bin */
			E1[count-1]=E[area.length-1];
		}

		
		if(count>2 && out[0][count-2].x<RADControl.MIN_RI) {
			// merge a too weak bin before the last one into its lower neighbor
			for(int k=0; k<=2; k++) {
				// The closing energy moves down one slot, so the top energy is still kept while
				// count drops by one.
				out[k][count-3]=out[k][count-3].add(out[k][count-2]);
			}
			for(int k=0; k<=2; k++) {
				out[k][count-2]=XDX.ZERO();
			}
			E1[count-2]=E1[count-1];
			count = count-1;
		}
		
		// remove zero bins at the end of each input arrays
		area = new XDX[count]; Earea = new XDX[count]; EareaInkeV = new XDX[count];
		XDX[] xdxE = new XDX[count]; // energy array combine xdx and value for output
		for(int i=0; i<count; i++) {
			xdxE[i]=new XDX(E1[i],0);
			area[i] = out[0][i];
			Earea[i]= out[1][i];
			EareaInkeV[i] = out[2][i];
		}
		// Row 0 carries the grid energies as XDX with zero uncertainty so that all rows share one
		// type.
		out = new XDX[4][count]; out[0]= xdxE.clone(); 
		out[1]= area.clone(); out[2] = Earea.clone();
		out[3] = EareaInkeV.clone();
		
		return out;
	}
	
	
	public boolean containsDecayMode(String type) {
		// Only the argument is upper-cased and trimmed. Stored keys are decayType() as returned,
		// so they must already be in that form to match.
		type = type.toUpperCase().trim();
		if(decayModeDatasetMap.containsKey(type)) return true;
		return false;
	}
	
	public Nucleus parentNucleus() {
		return this.parentNuc;
	}
	
	public void setIsMerged(boolean merged) {
		isMerged = merged;
	}
	
	boolean isMerged() {
		return isMerged;
	}
	
	public DecayDataset getDatasetByDecayMode(String decayType) {
		return decayModeDatasetMap.get(decayType.toUpperCase().trim());
	}
	
	public int nDatasets() {
		return datasetsV.size();
	}
	
	public DecayDataset getDatasetAt(int i) {
		try {
			// An out-of-range index gives null.
			return datasetsV.get(i);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 
	 * @return average beta- energy
	 */
	public XDX averageBetaME() {
		return this.avgBetaME;
	}

	public XDX averageBetaPE() {
		return this.avgBetaPE;
	}
	
	public XDX totalBetaME() {return this.totalBetaME;}

	public XDX totalBetaMI() {return this.totalBetaMI;}

	public XDX totalBetaPE() {return this.totalBetaPE;}

	public XDX totalBetaPI() {return this.totalBetaPI;}

	public XDX calcTotalBetaME() {return calcTotalBetaME;}

	public XDX calcTotalBetaMI() {return calcTotalBetaMI;}

	public XDX calcTotalBetaPE() {return calcTotalBetaPE;}

	public XDX calcTotalBetaPI() {return calcTotalBetaPI;}

	public XDX calcTotalEIB() {return calcTotalEIB;}
	
	public XDX calcTotalRIB() {return calcTotalRIB;}
	
	/////// Array Type Methods ///////////////////////////////////////////////////////////
	
	public XDX[] riBM() {return riBM;}

	public XDX[] eBM() {return eBM;}

	public XDX riBM(int i) {return Util.getXDX(riBM, i);}

	public XDX eBM(int i) {return Util.getXDX(eBM, i);}

	public XDX[] riBP() {return riBP;}

	public XDX[] eBP() {return eBP;}

	public XDX riBP(int i) {return Util.getXDX(riBP, i);}

	public XDX eBP(int i) {return Util.getXDX(eBP, i);}

	public XDX[] riIB() {return riIB;}

	public XDX[] eIB() {return eIB;}

	public XDX riIB(int i) {return Util.getXDX(riIB, i);}

	public XDX eIB(int i) {return Util.getXDX(eIB, i);}

	public float[] gridEIB() {return gridEIB;}

	public float gridEIB(int i) {return Util.getValue(gridEIB, i);}

	public float[] gridEBM() {return gridEBM;}

	public float gridEBM(int i) {return Util.getValue(gridEBM, i);}

	public float[] gridEBP() {return gridEBP;}

	public float gridEBP(int i) {return Util.getValue(gridEBP, i);}

	public String getMessage() {return this.message;}
	
	public void clearMessage() {message="";}
	
	// collect messages from datasets if any
	public void collectDatasetMessage() {
		// calculateContinua has already appended the beta- and EC/beta+ messages once.
		if(betaDataset!=null) message+=betaDataset.getMessage();
		if(ECBPDataset!=null) message+=ECBPDataset.getMessage();
		if(alphaDataset!=null) message+=alphaDataset.getMessage();
	}
}
