package co.taltevio.weltalia.interfaces;

import co.taltevio.weltalia.fields.Field;

import java.util.List;

/**
 * A container that lays out fields.
 */
public interface FieldGroup {
    void addField(Field field, int position);

    void addField(Field field);

    void addFields(List<Field> fields, int position);

    boolean fieldsLaidOut();

    void removeField(Field field);

    void removeFields(List<Field> fields);

    void setFields(List<Field> fields);
}
