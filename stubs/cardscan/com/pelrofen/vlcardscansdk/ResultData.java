/* Stand-in for the pelrofen vehicle-licence scan SDK (not served): what a vehicle licence gave,
 * each item with its position in the frame. */
package com.pelrofen.vlcardscansdk;

public class ResultData {
	private String plateNo, type, owner, useCharacter, model, vin, engineNo, registerDate, issueDate, address, trimPhotoPath;
	private int[] plateNoPos, typePos, ownerPos, useCharacterPos, modelPos, vinPos, engineNoPos, registerDatePos, issueDatePos, addressPos;
	private int rotateAngle;

	public void setPlateNo(String v) { plateNo = v; }
	public String getPlateNo() { return plateNo; }
	public void setPlateNoPos(int[] v) { plateNoPos = v; }
	public int[] getPlateNoPos() { return plateNoPos; }
	public void setType(String v) { type = v; }
	public String getType() { return type; }
	public void setTypePos(int[] v) { typePos = v; }
	public int[] getTypePos() { return typePos; }
	public void setOwner(String v) { owner = v; }
	public String getOwner() { return owner; }
	public void setOwnerPos(int[] v) { ownerPos = v; }
	public int[] getOwnerPos() { return ownerPos; }
	public void setUseCharacter(String v) { useCharacter = v; }
	public String getUseCharacter() { return useCharacter; }
	public void setUseCharacterPos(int[] v) { useCharacterPos = v; }
	public int[] getUseCharacterPos() { return useCharacterPos; }
	public void setModel(String v) { model = v; }
	public String getModel() { return model; }
	public void setModelPos(int[] v) { modelPos = v; }
	public int[] getModelPos() { return modelPos; }
	public void setVin(String v) { vin = v; }
	public String getVin() { return vin; }
	public void setVinPos(int[] v) { vinPos = v; }
	public int[] getVinPos() { return vinPos; }
	public void setEngineNo(String v) { engineNo = v; }
	public String getEngineNo() { return engineNo; }
	public void setEngineNoPos(int[] v) { engineNoPos = v; }
	public int[] getEngineNoPos() { return engineNoPos; }
	public void setRegisterDate(String v) { registerDate = v; }
	public String getRegisterDate() { return registerDate; }
	public void setRegisterDatePos(int[] v) { registerDatePos = v; }
	public int[] getRegisterDatePos() { return registerDatePos; }
	public void setIssueDate(String v) { issueDate = v; }
	public String getIssueDate() { return issueDate; }
	public void setIssueDatePos(int[] v) { issueDatePos = v; }
	public int[] getIssueDatePos() { return issueDatePos; }
	public void setAddress(String v) { address = v; }
	public String getAddress() { return address; }
	public void setAddressPos(int[] v) { addressPos = v; }
	public int[] getAddressPos() { return addressPos; }
	public void setRotateAngle(int v) { rotateAngle = v; }
	public int getRotateAngle() { return rotateAngle; }
	public void setTrimPhotoPath(String v) { trimPhotoPath = v; }
	public String getTrimPhotoPath() { return trimPhotoPath; }
}
