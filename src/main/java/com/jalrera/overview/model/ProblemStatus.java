package com.jalrera.overview.model;

/**
 * An entry of the "ProblemStatus" list: the same StatusID and Status fields as VisitStatus.
 */
public class ProblemStatus extends VisitStatus {
}
