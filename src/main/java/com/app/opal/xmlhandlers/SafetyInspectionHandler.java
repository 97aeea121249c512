/*
 * Reads a SafetyInspections XML response into a map from an inspection header to that inspection's
 * list of answers, using a plain SAX DefaultHandler. startElement resets a shared text buffer and
 * opens the map, the answer list or an answer, and characters collects text. endElement stores
 * QuestionId and AnswerText on the current answer and, when an Answer closes, routes it by
 * question id. Answers whose id matches one of the three ids given to the constructor fill the
 * header instead of the list. The door-name answer is what puts the header and list into the map.
 */
package com.app.opal.xmlhandlers;

import com.app.opal.models.SafetyAnswers;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SafetyInspectionHandler extends DefaultHandler {

    private String SAFETY_INSPECTIONS = "SafetyInspections";
    private String SAFETY_INSPECTION_CHILD = "SafetyInspection";
    private String ANSWER_CHILD = "Answer";

    private String ID = "Id";
    private String QUESTION_ID = "QuestionId";
    private String ANSWER_TEXT = "AnswerText";
    /**
     * Question ids, compared ignoring case, that mark the door name, opener type and technician
     * comment answers.
     */
    private String doorNameId;
    private String openerTypeId;
    private String techCommentsId;

    /**
     * Reset at every start tag and read at the matching end tag, so it holds the text of the
     * element just closed.
     */
    private StringBuilder currentValue;

    private List<SafetyAnswers> tempSafetyAnswersList;

    private SafetyAnswers tempSafetyAnswers;
    private SafetyAnswersHeader tempSafetyAnswersHeader;

    /**
     * Public result read after parsing. It stays null if no SafetyInspections element was opened,
     * and an inspection gets an entry only if it has a door-name answer.
     */
    public HashMap<SafetyAnswersHeader, List<SafetyAnswers>> hashMap;

    public SafetyInspectionHandler(String doorNameId, String openerTypeId, String techCommentsId) {
        this.doorNameId = doorNameId;
        this.openerTypeId = openerTypeId;
        this.techCommentsId = techCommentsId;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        currentValue = new StringBuilder();

        if (localName.equals(SAFETY_INSPECTIONS)) {
            hashMap = new HashMap<>();
        } else if (localName.equals(SAFETY_INSPECTION_CHILD)) {
            tempSafetyAnswersList = new ArrayList<>();
        } else if (localName.equals(ANSWER_CHILD)) {
            tempSafetyAnswers = new SafetyAnswers();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        if (localName.equals(SAFETY_INSPECTION_CHILD)) {
            // Clears the per-inspection state so the next SafetyInspection builds a new header and
            // list.
            tempSafetyAnswersHeader = null;
            tempSafetyAnswersList = null;
        } else if (localName.equals(QUESTION_ID)) {
            tempSafetyAnswers.setId(currentValue.toString());
        } else if (localName.equals(ANSWER_TEXT)) {
            // Answer text is "<answer>%%<comment>"
            String answer = "";
            String comment = null;
            // For "Yes%%Spring worn" the answer is "Yes" and the comment is "Spring worn". The
            // comment starts after the last '%', so "A%%B%C" gives comment "C". Text without "%%"
            // leaves the answer empty and the comment null.
            if (currentValue != null && currentValue.toString().contains("%%")) {
                answer = currentValue.substring(0, currentValue.indexOf("%%"));
                comment = currentValue.substring(currentValue.lastIndexOf("%") + 1, currentValue.length());
            }
            tempSafetyAnswers.setQuestionAnswer(answer);
            tempSafetyAnswers.setQuestionComments(comment);
        } else if (localName.equals(ANSWER_CHILD)) {
            Logger.debug("doorNameId>>>>>>>>>>>" + doorNameId);
            Logger.debug("openerTypeId>>>>>>>>>>>" + openerTypeId);
            Logger.debug("techCommentsId>>>>>>>>>>>" + techCommentsId);
            Logger.debug("tempSafetyAnswers.getId()>>>>>>>>>>>" + tempSafetyAnswers.getId());
            // Only the door-name answer puts into the map. The header and list are stored by
            // reference, so opener type, tech comments and other answers read later in the same
            // inspection still show up in that entry.
            if (tempSafetyAnswers.getId().equalsIgnoreCase(doorNameId)) {

                if (tempSafetyAnswersHeader == null) {
                    tempSafetyAnswersHeader = new SafetyAnswersHeader();
                }
                tempSafetyAnswersHeader.setDoorName(tempSafetyAnswers.getQuestionAnswer());
                hashMap.put(tempSafetyAnswersHeader, tempSafetyAnswersList);

            } else if (tempSafetyAnswers.getId().equalsIgnoreCase(openerTypeId)) {
                Logger.debug("+++++++++++++++++++++");
                Logger.debug("doorNameId>>>>>>>>>>>" + doorNameId);
                Logger.debug("openerTypeId>>>>>>>>>>>" + openerTypeId);
                Logger.debug("techCommentsId>>>>>>>>>>>" + techCommentsId);
                Logger.debug("tempSafetyAnswers.getId()>>>>>>>>>>>" + tempSafetyAnswers.getId());
                Logger.debug("tempSafetyAnswers.getQuestionAnswer()>>>>>>>>>>" + tempSafetyAnswers.getQuestionAnswer());

                if (tempSafetyAnswersHeader == null) {
                    tempSafetyAnswersHeader = new SafetyAnswersHeader();
                }

                tempSafetyAnswersHeader.setOpenerType(tempSafetyAnswers.getQuestionAnswer());
            } else if (tempSafetyAnswers.getId().equalsIgnoreCase(techCommentsId)) {

                if (tempSafetyAnswersHeader == null) {
                    tempSafetyAnswersHeader = new SafetyAnswersHeader();
                }
                tempSafetyAnswersHeader.setTechComments(tempSafetyAnswers.getQuestionAnswer());
            } else {
                // Any other question becomes a regular answer of the current inspection.
                tempSafetyAnswersList.add(tempSafetyAnswers);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text node over several calls, so text is appended rather than
        // assigned.
        String strValue = new String(ch, start, length);
        currentValue.append(strValue);
    }

    public void parseSafetyInspectionResponse(InputStream inputStream) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser supply localName, which every element check in this
        // handler compares against.
        factory.setNamespaceAware(true);
        try {
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(this);
            InputSource inputSource = new InputSource(inputStream);
            // Exceptions are only printed. hashMap keeps whatever was built before the failure.
            xmlReader.parse(inputSource);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();

        } catch (SAXException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
