/*
 * Pairs a StudentPlanDTO with a ReturnDto and holds nothing else. Unlike its neighbours it neither
 * implements Serializable nor carries XML annotations, and both fields stay null until set.
 */
package com.obmemex.mobile.data.usage;

public class StudentPlanWS {

	private StudentPlanDTO studentPlanDTO;
	private ReturnDto returnDto;

	public StudentPlanDTO getStudentPlanDTO() {
		return studentPlanDTO;
	}

	public void setStudentPlanDTO(StudentPlanDTO studentPlanDTO) {
		this.studentPlanDTO = studentPlanDTO;
	}

	public ReturnDto getReturnDto() {
		return returnDto;
	}

	public void setReturnDto(ReturnDto returnDto) {
		this.returnDto = returnDto;
	}
}
